/*
 * Handles taps on rows of the fragment's column list by toggling playback of the tapped row's
 * audio. The fragment holds all the shared state: the isPlaying flags in columnList, mPosition and
 * the adapter that is redrawn after each change.
 */
package com.tj.power.supe.ui.ring

import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener

class DataListItemClickListener(private val fragment: CJSDRingFragment) : OnItemClickListener {
    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        // Playback pauses only when the tapped row is the last one tapped and audio is still
        // playing. Tapping that row while it is paused goes to the else branch and plays it again.
        if (fragment.isPlaying() && fragment.mPosition == position) {
            fragment.pause()
            for (listBean in fragment.columnList) {
                listBean.isPlaying = false
            }

            fragment.columnMPListAdapter?.notifyDataSetChanged()
        } else {
            fragment.type = 0
            fragment.play(fragment.columnList[position].audiourl)
            for (data in fragment.columnList) {
                data.isPlaying = data.id == fragment.columnList[position].id
            }
            fragment.columnMPListAdapter?.notifyDataSetChanged()

        }
        fragment.mPosition = position

    }
}
