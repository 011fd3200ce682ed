package com.tj.power.supe.util

import android.app.Activity
import android.content.Context
import android.view.View

object StatusBarUtil {

    /**
     * Moves the view's content below the status bar: adds the bar height to the top padding and,
     * for a fixed-height view, to its height.
     */
    fun setPaddingSmart(context: Context?, view: View?) {
        if (context == null || view == null) return
        val barHeight = getStatusBarHeight(context)
        val lp = view.layoutParams
        if (lp != null && lp.height > 0) {
            lp.height += barHeight
            view.layoutParams = lp
        }
        view.setPadding(
            view.paddingLeft,
            view.paddingTop + barHeight,
            view.paddingRight,
            view.paddingBottom
        )
    }

    /**
     * dark = true gives dark status bar icons, false light ones.
     */
    @JvmOverloads
    fun darkMode(activity: Activity, dark: Boolean = true) {
        val decorView = activity.window.decorView
        val flags = decorView.systemUiVisibility
        decorView.systemUiVisibility = if (dark) {
            flags or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        } else {
            flags and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv()
        }
    }

    private fun getStatusBarHeight(context: Context): Int {
        val id = context.resources.getIdentifier("status_bar_height", "dimen", "android")
        return if (id > 0) context.resources.getDimensionPixelSize(id) else 0
    }
}
