package com.tj.power.supe.util

import android.os.SystemClock
import android.view.View

object RxUtils {

    interface OnEvent {
        fun onEventClick()
    }

    /**
     * Taps that come within one second of the last handled tap are dropped.
     */
    fun doubleClick(view: View, onEvent: OnEvent) {
        throttleClick(view, 1000L, onEvent)
    }

    /**
     * Like doubleClick, with a half-second window for toggles.
     */
    fun doubleClick2(view: View, onEvent: OnEvent) {
        throttleClick(view, 500L, onEvent)
    }

    private fun throttleClick(view: View, windowMs: Long, onEvent: OnEvent) {
        var last: Long? = null
        view.setOnClickListener {
            val now = SystemClock.elapsedRealtime()
            val previous = last
            if (previous == null || now - previous >= windowMs) {
                last = now
                onEvent.onEventClick()
            }
        }
    }
}
