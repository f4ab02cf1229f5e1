/*
 * Implements a Picasso transformation that crops the centre square of a bitmap and paints it as a
 * circle on a new bitmap of the same side length; the corners outside the circle are left
 * unpainted.
 */
package com.prineria.plo.utils

import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Shader
import com.squareup.picasso.Transformation
import kotlin.math.min

class CircleTransformation: Transformation {
    override fun transform(source: Bitmap): Bitmap {
        val size = min(source.width, source.height)

        // The crop is centred on the longer side; for a 300x200 source, size is 200, x is 50 and y
        // is 0.
        val x: Int = (source.width - size) / 2
        val y: Int = (source.height - size) / 2

        val squaredBitmap: Bitmap = Bitmap.createBitmap(source, x, y, size, size)
        // createBitmap can hand back the source itself when the crop covers it entirely, so the
        // source is recycled only when a new square was made.
        if (squaredBitmap != source) {
            source.recycle()
        }

        // The config is read from the square, which is never recycled at this point.
        val bitmap: Bitmap = Bitmap.createBitmap(size, size, squaredBitmap.config)

        val canvas = Canvas(bitmap)
        val paint = Paint()
        val shader = BitmapShader(squaredBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP)
        paint.shader = shader
        paint.isAntiAlias = true

        val r: Float = size/2f
        canvas.drawCircle(r, r, r, paint)

        // The shader has already drawn into the output, so the square is no longer needed.
        squaredBitmap.recycle()
        return bitmap
    }

    override fun key(): String {
        // Picasso adds this to its cache key, so it must stay constant for the same output.
        return "circle"
    }

}
