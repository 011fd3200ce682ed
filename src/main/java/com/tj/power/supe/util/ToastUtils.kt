/*
 * Shows short or long toasts with the application context from any thread, going through
 * ThreadUtils so the toast is made on the main thread.
 */
package com.tj.power.supe.util

import android.widget.Toast
import com.tj.power.supe.app.CJSDMyApplication

object ToastUtils {

    fun showShort(text: CharSequence) {
        show(text, Toast.LENGTH_SHORT)
    }

    fun showLong(text: CharSequence) {
        show(text, Toast.LENGTH_LONG)
    }

    private fun show(text: CharSequence, duration: Int) {
        ThreadUtils.runOnUiThread {
            Toast.makeText(CJSDMyApplication.CONTEXT, text, duration).show()
        }
    }
}
