/*
 * Shows and hides a RelativeLayout with a pair of view animations, handing the work to
 * ToggleAnimator. Each constructor loads default in and out animations, and setAnimations can swap
 * in others. Every animation gets a FastOutSlowIn interpolator. show always plays the current in
 * animation and hide always plays the current out animation, so a change made with setAnimations
 * applies to the next call.
 */
package com.prineria.plo.widgets.animationtoggle;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;

import androidx.interpolator.view.animation.FastOutSlowInInterpolator;

import id.go.kemenpora.eoffice.R;

public class AnimationToggle extends RelativeLayout {

    /**
     * Played by show. It is replaced wholesale by setAnimations rather than changed in place.
     */
    private Animation inAnimation;

    /**
     * Played by hide. It is replaced together with inAnimation by setAnimations.
     */
    private Animation outAnimation;

    public AnimationToggle(Context context) {
        super(context);
        // Every constructor loads the default pair and gives each animation its own new FastOutSlowIn
        // interpolator.
        this.outAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.animation_toggle_out);
        this.inAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.animation_toggle_in);
        this.outAnimation.setInterpolator(new FastOutSlowInInterpolator());
        this.inAnimation.setInterpolator(new FastOutSlowInInterpolator());
    }

    public AnimationToggle(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.outAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.animation_toggle_out);
        this.inAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.animation_toggle_in);
        this.outAnimation.setInterpolator(new FastOutSlowInInterpolator());
        this.inAnimation.setInterpolator(new FastOutSlowInInterpolator());
    }

    public AnimationToggle(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.outAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.animation_toggle_out);
        this.inAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.animation_toggle_in);
        this.outAnimation.setInterpolator(new FastOutSlowInInterpolator());
        this.inAnimation.setInterpolator(new FastOutSlowInInterpolator());
    }

    /**
     * Hide the view with Animate
     */
    public void hide() {
        // ToggleAnimator decides how the out animation and the view's visibility are combined.
        ToggleAnimator.hide(this, this.outAnimation);
    }

    /**
     * Set custom animation
     * @param inResId
     * @param outResId
     */
    public void setAnimations(int inResId, int outResId) {
        // Replaces both animations. The FastOutSlowIn interpolator set next overrides any interpolator
        // declared in the resources.
        this.outAnimation = AnimationUtils.loadAnimation(getContext(), outResId);
        this.inAnimation = AnimationUtils.loadAnimation(getContext(), inResId);
        this.outAnimation.setInterpolator(new FastOutSlowInInterpolator());
        this.inAnimation.setInterpolator(new FastOutSlowInInterpolator());
    }

    /**
     * Show the view with Animate
     */
    public void show() {
        // Plays whichever in animation was loaded last, the default or one from setAnimations.
        ToggleAnimator.show(this, this.inAnimation);
    }

}// End of class
