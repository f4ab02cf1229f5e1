package com.prineria.plo.widgets.animationtoggle;

import android.view.View;
import android.view.animation.Animation;

/**
 * Switches a view's visibility and plays the given animation. A view already in the asked state is
 * left as it is, so a repeated call plays nothing.
 */
public class ToggleAnimator {

    public static void show(View view, Animation animation) {
        if (view.getVisibility() == View.VISIBLE) return;
        view.setVisibility(View.VISIBLE);
        view.startAnimation(animation);
    }

    /**
     * The parent keeps drawing a view that is gone while its animation runs, so the out animation
     * is seen.
     */
    public static void hide(View view, Animation animation) {
        if (view.getVisibility() != View.VISIBLE) return;
        view.startAnimation(animation);
        view.setVisibility(View.GONE);
    }
}
