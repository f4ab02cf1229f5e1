package com.prineria.plo.widgets.slider.SliderTypes;

import android.view.View;

/**
 * One page of a slider: the view it shows, and whether it should go when its image fails to load.
 */
public abstract class BaseSliderView {
    public abstract View getView();

    public abstract boolean isRemoveOnError();

    public interface ImageLoadListener {
        void onStart(BaseSliderView target);

        void onEnd(boolean result, BaseSliderView target);
    }
}
