/*
 * Draws the image's drawable as a circle inside a filled border ring, centred in the view. On each
 * draw it measures the largest square that fits and limits the border to a third of that size. It
 * renders the drawable into a square bitmap, masks that bitmap to an inner circle, and draws a
 * larger border-coloured circle under it. The border colour and width come from the AvatarView
 * styleable attributes or from resource defaults.
 */
package com.prineria.plo.widgets.picassoloader.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import id.go.kemenpora.eoffice.R;

public class AvatarView extends ImageView {
    private Paint borderPaint = new Paint();
    private Paint bitmapPaint = new Paint();
    /**
     * A square of the current size, used as both the source and destination rectangle when the
     * drawable bitmap is masked.
     */
    private Rect sourceRect;

    private Drawable drawable;
    private int borderColor;
    private int borderWidth;
    private int size;
    private int defaultBorderColor;
    private int defaultBorderWidth;
    private int shape;
    /**
     * Radius of the image circle: half the size minus one border width on each side.
     */
    int innerRadius;
    int offsetX;
    int offsetY;

    public AvatarView(Context context) {
        super(context);
        init(context, null);
    }

    public AvatarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public AvatarView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    public AvatarView(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        setDefaults();
        if (attrs != null) {
            // readAttributes reads indices 0 to 2 as border color, border width and shape. They
            // must match the order in R.styleable.AvatarView.
            TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs, R.styleable.AvatarView, 0, 0);
            try {
                readAttributes(typedArray);
            } finally {
                typedArray.recycle();
            }
        }
        borderPaint.setAntiAlias(true);
        borderPaint.setStyle(Paint.Style.FILL);
        borderPaint.setColor(borderColor);

        bitmapPaint.setAntiAlias(true);
        // SRC_IN keeps the drawn bitmap only where the circle was painted first, which is what
        // cuts the image to a circle.
        bitmapPaint.setColor(getResources().getColor(R.color.av_bitmap_background_color));
        bitmapPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
    }

    private void readAttributes(TypedArray typedArray) {
        borderColor = typedArray.getColor(0, defaultBorderColor);
        borderWidth = typedArray.getDimensionPixelSize(1, defaultBorderWidth);

        typedArray.getInt(2, shape);
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        // Redraws so the image follows drawable state changes such as pressed or selected.
        invalidate();
    }

    private void updateDimensions(Canvas canvas) {
        int canvasHeight = canvas.getHeight();
        int canvasWidth = canvas.getWidth();

        // For a 200×100 canvas, size is 100, offsetX is 50 and offsetY is 0, so the circle sits in
        // the centre.
        size = Math.min(canvasWidth, canvasHeight);
        offsetX = (canvasWidth - size) / 2;
        offsetY = (canvasHeight - size) / 2;

        clampBorderWidth();
        // With size 100 and border 10, innerRadius is 40, so the ring runs from radius 40 to 50.
        innerRadius = (size - (borderWidth * 2)) / 2;
        sourceRect = new Rect(0, 0, size, size);
        if (size != 0) {
            // The drawable is only fetched when there is room to draw, and onDraw returns early
            // otherwise.
            drawable = getDrawable();
        }
    }

    private Bitmap makeCircleBitmap(Bitmap bitmap) {
        if (bitmap == null) return null;
        try {
            // square bitmap of the view's size to draw the circle into
            Bitmap squareBitmap = Bitmap.createBitmap(size, size,
                    Bitmap.Config.ARGB_8888);

            // prepare the Draw target
            Canvas canvas = new Canvas(squareBitmap);
            // Clears the new bitmap to fully transparent, so only the circle has pixels for SRC_IN
            // to keep.
            canvas.drawARGB(0, 0, 0, 0);

            // draw the color circle
            canvas.drawCircle(innerRadius + borderWidth, innerRadius + borderWidth, innerRadius , borderPaint);
            // draw the square bitmap in the top of the color scheme, using our bitmapPaint
            canvas.drawBitmap(bitmap, sourceRect, sourceRect, bitmapPaint);


            return squareBitmap;
        } catch (OutOfMemoryError o) {
                // Running out of memory gives null, and onDraw then skips this frame instead of
                // crashing.
                return null;
        }
    }

    private Bitmap drawableToBitmap(Drawable drawable) {
        if (drawable == null) {
            return null;
        }
        try {
            Bitmap bitmap = Bitmap.createBitmap(size, size,
                    Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            // The drawable is stretched to the square, so a non-square image is distorted rather
            // than cropped.
            drawable.setBounds(0, 0, size, size);
            drawable.draw(canvas);
            return bitmap;
        } catch (OutOfMemoryError o) {
            return null;
        }
    }

    private void setDefaults() {
        defaultBorderColor = getResources().getColor(R.color.av_default_border);
        defaultBorderWidth = getResources().getDimensionPixelSize(R.dimen.av_default_border_width);

        shape = 0x21;
    }

    void clampBorderWidth() {
        // Keeps the ring from taking over the circle. With size 90 and border 40, the border
        // becomes 30.
        if (size / 3 < borderWidth) {
            borderWidth = size / 3;
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        updateDimensions(canvas);
        // A zero size, for example before layout, would make createBitmap fail, so drawing stops
        // here.
        if (size == 0) {
            return;
        }
        Bitmap bitmap = drawableToBitmap(drawable);
        bitmap = makeCircleBitmap(bitmap);
        if (bitmap == null)
            return;
        // Overrides ImageView's drawing without calling super. The border circle goes down first
        // at full radius, and the masked image is drawn over it, leaving only a ring of border
        // showing.
        canvas.translate(offsetX, offsetY);
        canvas.drawCircle(innerRadius + borderWidth, innerRadius + borderWidth, innerRadius + borderWidth, borderPaint);
        canvas.drawBitmap(bitmap, 0, 0, null);
    }
}
