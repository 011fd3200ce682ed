/*
 * Keeps a progress value and repaints on each change. setProgress clamps the target and either
 * sets it at once or animates to it, calling invalidate on every step. onDraw paints a grey full
 * ring as the track and then a green arc over it for the progress.
 */
package com.tj.power.supe.ui.phonecool

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View

/** A ring filled clockwise to progress out of 100. */
class CJSDCircleProgressView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    View(context, attrs) {

    private var progress = 0f
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        // The stroke is 10 dp, converted to pixels by the screen density.
        strokeWidth = 10 * resources.displayMetrics.density
    }
    private val rect = RectF()

    fun setProgress(progress: Float, anim: Boolean) {
        // Out-of-range input is clamped, e.g. 150 becomes 100 and -5 becomes 0.
        val target = progress.coerceIn(0f, 100f)
        if (anim) {
            // Starts from the value currently shown, so a new target continues from where the ring
            // is.
            ValueAnimator.ofFloat(this.progress, target).apply {
                duration = 800
                addUpdateListener {
                    this@CJSDCircleProgressView.progress = it.animatedValue as Float
                    invalidate()
                }
            }.start()
        } else {
            this.progress = target
            invalidate()
        }
    }

    override fun onDraw(canvas: Canvas) {
        // The ring is inset by half the stroke width so the stroke is not cut off at the view's
        // edges.
        val half = paint.strokeWidth / 2
        rect.set(half, half, width - half, height - half)
        paint.color = 0xFFE0E0E0.toInt()
        canvas.drawArc(rect, 0f, 360f, false, paint)
        paint.color = 0xFF2E9E5B.toInt()
        // -90 degrees is the top of the circle; progress 25 gives a 90-degree sweep.
        canvas.drawArc(rect, -90f, progress * 3.6f, false, paint)
    }
}
