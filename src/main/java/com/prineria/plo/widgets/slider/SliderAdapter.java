/*
 * Adapts a list of BaseSliderView slides to a ViewPager. Each page's object is the slide's own
 * view, added to and removed from the container directly. It also listens for image loads and
 * drops a slide whose load failed when that slide asks for removal on error. Returning
 * POSITION_NONE makes the pager rebuild its pages after every notifyDataSetChanged, so a removal
 * shows at once.
 */
package com.prineria.plo.widgets.slider;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.prineria.plo.widgets.slider.SliderTypes.BaseSliderView;

import java.util.ArrayList;

public class SliderAdapter extends PagerAdapter implements BaseSliderView.ImageLoadListener {

    private ArrayList<BaseSliderView> sliders = new ArrayList<>();

    public SliderAdapter(Context context) {
        super();
    }

    @Override
    public void onStart(BaseSliderView slider) {
    }

    @Override
    public int getCount() {
        return sliders.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Valid because instantiateItem returns the view itself as the page key.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        BaseSliderView slide = sliders.get(position);

        View v = slide.getView();
        // The slide's view is added as is, so it must not already have a parent when the page is
        // created.
        container.addView(v);
        return v;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public void onEnd(boolean result, BaseSliderView slider) {
        // Removes the slider only when its image failed to load (result is false) and the slider asks
        // for removal on error.
        if(slider.isRemoveOnError()&&!result){
            for(BaseSliderView s:sliders){
                if(s.equals(slider)){
                    removeSlider(s);
                    break;
                }
            }
        }
    }

    public <T extends BaseSliderView> void removeSlider(T slider) {
        // The contains check means a slide that is not in the list changes nothing and raises no
        // data-change notification.
        if(sliders.contains(slider)) {
            sliders.remove(slider);
            notifyDataSetChanged();
        }
    }

    public BaseSliderView getSliderAt(int position) {
        // Out-of-range positions, including any position on an empty list, give null instead of
        // throwing.
        if ( position < 0 || position >=sliders.size()) {
            return null;
        }
        return sliders.get(position);
    }

    @Override
    public int getItemPosition(Object object) {
        // Marks every page as changed, so the pager destroys and re-creates them all. This is
        // costly but keeps pages correct after removals.
        return POSITION_NONE;
    }
}
