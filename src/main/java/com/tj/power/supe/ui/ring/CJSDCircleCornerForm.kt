/*
 * Draws the source through a clamped bitmap shader into a new ARGB_8888 bitmap of the same size as
 * one rounded rectangle, so pixels beyond the corners stay transparent.
 */
package com.tj.power.supe.ui.ring

import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Shader
import com.squareup.picasso.Transformation

/**
 * Picasso transformation that rounds the image's corners by radius pixels.
 */
class CJSDCircleCornerForm(private val radius: Int) : Transformation {

    override fun transform(source: Bitmap): Bitmap {
        val output = Bitmap.createBitmap(source.width, source.height, Bitmap.Config.ARGB_8888)
        val paint = Paint(Paint.ANTI_ALIAS_FLAG)
        paint.shader = BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP)
        Canvas(output).drawRoundRect(RectF(0f, 0f, source.width.toFloat(), source.height.toFloat()), radius.toFloat(), radius.toFloat(), paint)
        // Picasso expects the source to be recycled when transform returns a different bitmap.
        source.recycle()
        return output
    }

    /**
     * The key includes the radius, so cached results for different radii are kept apart.
     */
    override fun key(): String = "CJSDCircleCornerForm($radius)"
}
