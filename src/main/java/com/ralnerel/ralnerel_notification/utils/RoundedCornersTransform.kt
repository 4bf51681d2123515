/*
 * A Picasso transformation that rounds every corner of a loaded image by a fixed pixel radius. It
 * draws a rounded rectangle the size of the source into a new bitmap with the same size and
 * config, filled through a clamped BitmapShader of the source.
 */
package com.ralnerel.ralnerel_notification.utils

import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Shader

import com.squareup.picasso.Transformation

class RoundedCornersTransform(private val radiusInPx: Float) : Transformation {
    override fun transform(source: Bitmap): Bitmap {
        val output = Bitmap.createBitmap(source.width, source.height, source.config)
        val paint = Paint(Paint.ANTI_ALIAS_FLAG or Paint.DITHER_FLAG)
        val shader = BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP)
        paint.shader = shader

        val rectF = RectF(0f, 0f, source.width.toFloat(), source.height.toFloat())

        val canvas = Canvas(output)
        canvas.drawRoundRect(rectF, radiusInPx, radiusInPx, paint)

        // Picasso requires the source to be recycled when a new bitmap is returned; it has already
        // been drawn, so it is no longer needed.
        source.recycle()
        return output
    }

    /**
     * Picasso uses this key when caching transformed images, so it names the radius.
     */
    override fun key(): String {
        return "RoundedCornersTransform(radius=$radiusInPx)"
    }
}
