/*
 * Loads one page of hot rings for CJSDNewRingFragment from the column-list service and shows them
 * in the hot-ring adapter. It then sets that adapter's play and set buttons. The play handler
 * keeps a single playing flag across the hot, search and new lists, and type 2 marks the hot list
 * as the source. Any exception raised here, including a failed non-null assertion, goes to
 * toException.
 */
package com.tj.power.supe.ui.ring

import com.tj.power.supe.apix.CJSDRetrofitClient
import com.tj.power.supe.apix.VIDEO_URL
import com.tj.power.supe.util.MmkvUtil
import java.util.UUID

suspend fun CJSDNewRingFragment.fetchHotRings() {

    try {
        val param = HashMap<String, Any>()
        param["a"] = MmkvUtil.getString("callshow_appkey")
        // If subHotId is unset, the assertion throws, and the catch below passes that error to
        // toException.
        param["id"] = subHotId!!

        param["px"] = from
        param["ps"] = 3
        // A fresh tc is sent with each request: a 36-character UUID with its 4 dashes removed
        // leaves 32 hex characters.
        param["tc"] = UUID.randomUUID()
            .toString()
            .replace("-", "")


        val result = CJSDRetrofitClient(VIDEO_URL).service.getColumnList(param)!!
        // When data is null the function returns early, so the previous hot list, adapter contents
        // and button listener stay as they were.
        if (result.data == null) return

        ringHotList = result.data as MutableList<CJSDColumnListBean.Data>

        hotRingAdapter?.setNewInstance(ringHotList)

        // The button listener is attached again on each successful fetch and replaces the one set
        // before.
        hotRingAdapter!!.setButtonListener(object : CJSDHotRingAdapter.Listener {
            override fun onPlay(position: Int, bean: CJSDColumnListBean.Data) {
                // A tap pauses only when all three conditions hold: audio is playing, it came from
                // the hot list, and the tapped row is the one that started it. Any other tap
                // starts the tapped ring.
                if (isPlaying() && type == 2 && mHotPosition == position) {
                    pause()
                    for (data in ringHotList) {
                        data.isPlaying = false
                    }
                    hotRingAdapter?.notifyDataSetChanged()
                } else {
                    type = 2
                    play(ringHotList[position].audiourl)

                    for (data in ringHotList) {
                        // Rows are matched by id, not by position, so every row that shares the
                        // tapped row's id is marked as playing.
                        data.isPlaying = data.id == ringHotList[position].id
                    }
                    hotRingAdapter?.notifyDataSetChanged()

                    for (data in searchList) {
                        data.isPlaying = false
                    }
                    newSearchAdapter?.notifyDataSetChanged()

                    for (data in ringNewList) {
                        data.isPlaying = false
                    }
                    ringListAdapter?.notifyDataSetChanged()
                }
                // The position is saved in both branches. After a pause, isPlaying() is false, so
                // tapping the same row again takes the play branch and restarts it.
                mHotPosition = position
            }

            override fun onSet(bean: CJSDColumnListBean.Data) {
                toSettingCLorRing(bean)
            }
        })
    } catch (e: Exception) {
        toException(e)
    }
}
