/*
 * Builds styled text piece by piece for one TextView. append records where each new piece starts,
 * and each setter spans from there to the current end. create sets the text and turns on link
 * movement only when a click span was added.
 */
package com.tj.power.supe.util

import android.graphics.Typeface
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.widget.TextView

/**
 * Each setter styles the text of the latest append.
 */
class SpanUtils private constructor(private val textView: TextView) {

    private val builder = SpannableStringBuilder()
    /**
     * Start of the latest append; a setter called before any append covers an empty range at 0.
     */
    private var segmentStart = 0
    private var hasClickSpan = false

    fun append(text: CharSequence): SpanUtils {
        segmentStart = builder.length
        builder.append(text)
        return this
    }

    fun setForegroundColor(color: Int): SpanUtils {
        return span(ForegroundColorSpan(color))
    }

    fun setBold(): SpanUtils {
        return span(StyleSpan(Typeface.BOLD))
    }

    fun setClickSpan(clickSpan: ClickableSpan): SpanUtils {
        hasClickSpan = true
        return span(clickSpan)
    }

    private fun span(what: Any): SpanUtils {
        // Example: append("Read ") then append("terms") sets segmentStart to 5, so the span covers
        // 5 to 10; the exclusive ends keep later appends unstyled.
        builder.setSpan(what, segmentStart, builder.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        return this
    }

    fun create(): SpannableStringBuilder {
        if (hasClickSpan) {
            textView.movementMethod = LinkMovementMethod.getInstance()
        }
        textView.text = builder
        return builder
    }

    companion object {
        @JvmStatic
        fun with(textView: TextView): SpanUtils {
            return SpanUtils(textView)
        }
    }
}
