/*
 * Eases an animation along a damped cosine. At x = 0 it gives 1 − 1·1 = 0. The swing around 1
 * shrinks as x grows, faster for a smaller damping value and more often for a higher frequency.
 */
package com.prineria.plo.widgets.interpolator;

import android.view.animation.Interpolator;

public class ElasticInterpolator implements Interpolator {

    private double damping = 1;

    private double frequency = 10;

    public ElasticInterpolator(double damping, double frequency) {
        this.damping = damping;
        this.frequency = frequency;
    }

    @Override
    public float getInterpolation(float x) {  // Damped cosine: 1 - e^(-x / damping) * cos(frequency * x)
        double valueA = -1 * Math.pow(Math.E, -x / damping);
        double valueB = Math.cos(frequency * x);
        return (float)(1 + (valueA * valueB));
    }
}// End of class
