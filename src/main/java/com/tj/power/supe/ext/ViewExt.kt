/*
 * Click shorthand that passes the view, keeping its own type, to the block.
 */
package com.tj.power.supe.ext

import android.view.View

fun <T : View> T.click(block: (T) -> Unit) {
    setOnClickListener { block(this) }
}

@JvmName("clickView")
fun <T : View> click(view: T, block: (T) -> Unit) {
    view.click(block)
}
