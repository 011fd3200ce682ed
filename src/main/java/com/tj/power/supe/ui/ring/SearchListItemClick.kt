/*
 * Handles taps on the search result list. Tapping the row that is already playing pauses it and
 * clears every search row's playing flag. Any other tap plays that row's audio, marks as playing
 * only the rows that share its id, and clears the flags in the column list. mSearchPosition
 * records the last tapped row in both cases.
 */
package com.tj.power.supe.ui.ring

import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener

internal class SearchListItemClick(private val loader: SearchListLoader) : OnItemClickListener {
    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        val fragment = loader.fragment
        if (fragment.isPlaying() && fragment.mSearchPosition == position) {
            fragment.pause()
            for (data in fragment.searchList) {
                data.isPlaying = false
            }
            fragment.searchMPAdapter?.notifyDataSetChanged()
        } else {
            fragment.type = 1
            fragment.play(fragment.searchList[position].audiourl)
            for (data in fragment.searchList) {
                data.isPlaying = data.id == fragment.searchList[position].id
            }
            fragment.searchMPAdapter?.notifyDataSetChanged()

            for (data in fragment.columnList) {
                data.isPlaying = false
            }
            fragment.columnMPListAdapter?.notifyDataSetChanged()
        }
        fragment.mSearchPosition = position
    }
}
