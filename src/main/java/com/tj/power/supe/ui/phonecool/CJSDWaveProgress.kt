/*
 * Keeps value and maxValue, and each setter calls invalidate so a change repaints. onDraw paints a
 * pale full circle, then clips to the lower part of the view in proportion to value / maxValue and
 * paints the circle again in blue. The int setValue converts to float and goes through the value
 * setter.
 */
package com.tj.power.supe.ui.phonecool

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View

/** A round tank filled from the bottom to value / maxValue. */
class CJSDWaveProgress @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    View(context, attrs) {

    private var maxValue = 100f
    var value = 0f
        set(value) {
            field = value
            invalidate()
        }
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)

    fun setValue(value: Int) {
        this.value = value.toFloat()
    }

    fun setMaxValue(maxValue: Float) {
        this.maxValue = maxValue
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        val r = minOf(width, height) / 2f
        paint.color = 0xFFE8F5E9.toInt()
        canvas.drawCircle(width / 2f, height / 2f, r, paint)
        // A maxValue of 0 or less shows an empty tank; otherwise the ratio is clamped, e.g. 30 of
        // 100 gives 0.3 and 150 of 100 gives 1.
        val level = if (maxValue > 0) (value / maxValue).coerceIn(0f, 1f) else 0f
        // save and restore keep the clip from affecting anything drawn after this view.
        canvas.save()
        // The clip's top is the circle's bottom minus level times the diameter, e.g. r 50 in a
        // 100-pixel view at level 0.3 gives 70.
        canvas.clipRect(0f, height / 2f + r - 2 * r * level, width.toFloat(), height.toFloat())
        paint.color = 0xFF4FC3F7.toInt()
        canvas.drawCircle(width / 2f, height / 2f, r, paint)
        canvas.restore()
    }
}
