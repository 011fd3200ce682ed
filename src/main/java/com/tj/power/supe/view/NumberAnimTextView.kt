/*
 * Animates the text over floats from a start number to an end number, showing each frame at the
 * larger decimal scale of the two inputs plus the postfix. setNumberString reads the duration when
 * it builds the animator, and the postfix is read on every frame.
 */
package com.tj.power.supe.view

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import java.math.BigDecimal
import java.math.RoundingMode

/** Counts from one number to another over [setDuration] ms, then tells its [OnEndLisenter]. */
class NumberAnimTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatTextView(context, attrs) {

    private var duration = 2000L
    private var postfix = ""
    private var scale = 0
    private var onEndLisenter: OnEndLisenter? = null

    fun setDuration(duration: Long) {
        this.duration = duration
    }

    fun setPostfixString(postfix: String) {
        this.postfix = postfix
    }

    fun setOnEndLisenter(onEndLisenter: OnEndLisenter) {
        this.onEndLisenter = onEndLisenter
    }

    fun setNumberString(start: String, end: String) {
        // Non-numeric text makes BigDecimal throw here, before any animation starts.
        val from = BigDecimal(start)
        val to = BigDecimal(end)
        // Example: "0" and "12.50" give scale 2, so frames show values such as 6.37.
        scale = maxOf(from.scale(), to.scale(), 0)
        val animator = ValueAnimator.ofFloat(from.toFloat(), to.toFloat())
        animator.duration = duration
        animator.addUpdateListener { show(it.animatedValue as Float) }
        animator.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                // The end value is shown once more, so the text settles on it, such as 12.50,
                // before the listener runs.
                show(to.toFloat())
                onEndLisenter?.onEndListener()
            }
        })
        animator.start()
    }

    private fun show(value: Float) {
        text = BigDecimal(value.toDouble()).setScale(scale, RoundingMode.HALF_UP).toPlainString() + postfix
    }

    interface OnEndLisenter {
        fun onEndListener()
    }
}
