/*
 * Callback that opens CleaningActivity with extra from_statu set to 1, then finishes the calling
 * activity.
 */
package com.rennolix.uikkfkee.homfkr

import org.jetbrains.anko.startActivity

class AgreeClickAction(private val activity: ShardCleanSecondActivity) : () -> Unit {
    override fun invoke() {
        activity.startActivity<CleaningActivity>("from_statu" to 1)
        activity.finish()
    }
}
