/*
 * Draws an avatar: a rounded rectangle filled with one colour, with one or two capital letters
 * taken from a name centred in it. The constructors only choose the colours, typeface and text
 * size percent. Layout is computed on the first draw from the canvas size and cached in bounds,
 * textX and textY for later draws, while the public cornerRadius is read on every draw.
 */
package com.prineria.plo.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

import id.go.kemenpora.eoffice.R;

public class LetterAvatarDrawable extends Drawable {
    public float cornerRadius = 25;

    private String initials;
    /**
     * Percent of the bounds height used as text size; values outside 0 to 100 become 33 when the
     * text is prepared.
     */
    private int textSizePercent;
    private Paint textPaint;
    private Paint backgroundPaint;

    private float textY;
    private float textX;
    private RectF bounds;

    public LetterAvatarDrawable(Context context, String name, String defaultText) {
        this(context, name, 33, defaultText);
    }

    /**
     * White light text on the app's colorBackground2 resource colour.
     */
    public LetterAvatarDrawable(Context context, String name, int textSizePercent, String defaultText) {
        defaultText = defaultIfEmpty(defaultText);
        this.initials = extractInitials(name);
        this.textSizePercent = textSizePercent;

        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setColor(Color.parseColor("white"));
        textPaint.setTypeface(Typeface.create("sans-serif-light", Typeface.NORMAL));

        backgroundPaint = new Paint();
        backgroundPaint.setAntiAlias(true);
        backgroundPaint.setStyle(Paint.Style.FILL);
        backgroundPaint.setColor(ContextCompat.getColor(context, R.color.colorBackground2));
    }

    private String defaultIfEmpty(String defaultText) {
        if(!isNonEmpty(defaultText)){
            defaultText = "-";
        }
        return defaultText;
    }

    public static boolean isNonEmpty(String str){
        return str != null && !str.isEmpty();
    }

    public LetterAvatarDrawable(String name, String defaultText) {
        this(name, 33, defaultText);
    }

    /**
     * Grey bold text on a light grey fill, without needing a Context.
     */
    public LetterAvatarDrawable(String name, int textSizePercent, String defaultText) {
        defaultText = defaultIfEmpty(defaultText);
        this.initials = extractInitials(name);
        this.textSizePercent = textSizePercent;

        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setColor(Color.parseColor("#5B5B5B"));
        textPaint.setTypeface(Typeface.create("sans-serif-light", Typeface.BOLD));

        backgroundPaint = new Paint();
        backgroundPaint.setAntiAlias(true);
        backgroundPaint.setStyle(Paint.Style.FILL);
        backgroundPaint.setColor(Color.parseColor("#f2f2f2"));
    }

    public LetterAvatarDrawable(String name, Float cornerRadius) {
        this(name, 33, "-");
        this.cornerRadius = cornerRadius;
    }

    public LetterAvatarDrawable(String name, int textSizePercent) {
        this(name, textSizePercent, "-");
    }

    public LetterAvatarDrawable(String name) {
        this(name, 33, "-");
    }

    /**
     * White text on the caller's colour.
     */
    public LetterAvatarDrawable(String name, int color, int r) {
        defaultIfEmpty("-");
        this.initials = extractInitials(name);
        this.textSizePercent = 33;
        initials = extractInitials(name);

        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setColor(Color.parseColor("white"));
        textPaint.setTypeface(Typeface.create("sans-serif-light", Typeface.NORMAL));

        backgroundPaint = new Paint();
        backgroundPaint.setAntiAlias(true);
        backgroundPaint.setStyle(Paint.Style.FILL);
        backgroundPaint.setColor(color);
    }

    /**
     * Takes the first letter of each of the first two whitespace-separated words, e.g. "jane doe"
     * gives "JD". A single word gives its first two letters ("alice" gives "AL", "x" gives "X"),
     * and an empty name gives "-". Leading whitespace yields an empty first word, so " bob smith"
     * falls back to the first two characters, " B".
     */
    private String extractInitials(String name){
        if(name.split("\\s+").length > 1) {
            try {
                return name.split("\\s+")[0].substring(0, 1).toUpperCase()
                    + name.split("\\s+")[1].substring(0, 1).toUpperCase();
            }catch (IndexOutOfBoundsException e){
                return (name.length() < 2 ? name.substring(0, 1) : name.substring(0, 2)).toUpperCase();
            }
        } else {
            try {
                return (name.length() < 2 ? name.substring(0, 1) : name.substring(0, 2)).toUpperCase();
            }catch (Exception e){
                return "-";
            }
        }
    }

    private float computeTextSize() {
        int percent = this.textSizePercent;

        if(percent < 0 || percent > 100)
            this.textSizePercent = percent = 33;
        // E.g. height 120 at 33 percent gives 39.6.
        return getBounds().height() * percent / 100f;
    }

    private float computeTextX() {
        float textWidth = textPaint.measureText(initials);
        float charCenterX = getBounds().width() / 2f;
        // Left edge that centres the text: width 120 and text width 40 give 40.
        return charCenterX - textWidth / 2f;
    }

    private float computeTextY() {
        // Baseline that centres the glyph box vertically; ascent is negative, so height 120,
        // ascent -30 and descent 8 give 60 + 11 = 71.
        return getBounds().height() / 2f - (textPaint.ascent() + textPaint.descent()) / 2f;
    }

    private void prepareText() {
        // Size must be set first, since the width, ascent and descent measured next depend on it.
        textPaint.setTextSize(computeTextSize());
        textX = computeTextX();
        textY = computeTextY();
    }

    @Override
    public void draw(Canvas canvas) {
        // Layout is done once; later draws reuse bounds and the text position.
        if(bounds == null) {
            bounds = new RectF(0, 0, canvas.getWidth(), canvas.getHeight());
            prepareText();
        }
        Path clipPath = new Path();
        clipPath.addRoundRect(this.bounds, this.cornerRadius, this.cornerRadius, Path.Direction.CW);
        // Clipping is what rounds the corners of the square fill below. It is saved and restored,
        // so that later drawing on a shared canvas isn't cut to this shape.
        int saved = canvas.save();
        canvas.clipPath(clipPath);

        canvas.drawRect(bounds, backgroundPaint);
        canvas.drawText(initials, textX, textY, textPaint);
        canvas.restoreToCount(saved);
    }

    @Override
    public int getOpacity() {
        // Clipped corners leave transparent pixels, so the drawable is never reported opaque.
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public void setAlpha(int alpha) {
        // Alpha and filter go to both paints so the text and the fill change together.
        textPaint.setAlpha(alpha);
        backgroundPaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        textPaint.setColorFilter(colorFilter);
        backgroundPaint.setColorFilter(colorFilter);
    }

}
