/*
 * Names the four sides of a view where a drawable can sit.
 */
package com.prineria.plo.widgets;

public enum DrawablePosition {
    TOP, BOTTOM, LEFT, RIGHT
}
