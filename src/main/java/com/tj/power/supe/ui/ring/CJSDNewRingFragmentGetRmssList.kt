/*
 * Loads the hot search words and shows each one as a tappable tag in the fl_jishenyiqu flow
 * layout. Tapping a tag works like a typed search: it hides the keyboard, puts the word in ring_r
 * and searchContent, records it in searchHistoryUtils and redraws the history panel. It then sets
 * status to "flow", pauses any playing audio and calls toRefreshSearchData. Errors from the
 * request or from the non-null assertions go to toException.
 */
package com.tj.power.supe.ui.ring

import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.tj.power.supe.R
import com.tj.power.supe.apix.CJSDRetrofitClient
import com.tj.power.supe.apix.VIDEO_URL
import com.tj.power.supe.ext.click
import com.tj.power.supe.util.MmkvUtil
import android.text.Editable
import java.util.HashMap
import java.util.UUID

//加载搜索热词
internal suspend fun CJSDNewRingFragment.loadRmssList() {
    try {
        //数据集合
        val params = HashMap<String, Any>()
        params["a"] = MmkvUtil.getString("callshow_appkey")
        params["tc"] = UUID.randomUUID().toString().replace("-", "")
        val result = CJSDRetrofitClient(VIDEO_URL).service.getRmSearchList(params)!!
        // The old tags are cleared first, so calling this again does not stack duplicate words.
        requireView().findViewById<CJSDFlowLayout>(R.id.fl_jishenyiqu).removeAllViews()
        val size = result.data!!.size
        for (i in 0 until size) {
            // Each tag gets its own inflated view with no parent; addView below attaches it to the
            // flow layout.
            val itemView = LayoutInflater.from(requireActivity()).inflate(R.layout.mp_flow_txt, null, false)
            val tv = itemView.findViewById<TextView>(R.id.tv_value)
            tv.text = result.data!![i]
            requireView().findViewById<CJSDFlowLayout>(R.id.fl_jishenyiqu).addView(itemView)
            // The click closure captures result and i, so each tag searches for its own word.
            tv.click {
                toHideSoft()
                searchContent = result.data!![i]
                requireView().findViewById<EditText>(R.id.ring_r).setText(Editable.Factory.getInstance().newEditable(result.data!![i]))
                //存储历史记录
                this.searchHistoryUtils!!.insertHistory(result.data!![i])
                //刷新搜索历史
                val list = this.searchHistoryUtils!!.getHistoryList()
                // The history is read back after this tap's word was inserted; a non-empty list
                // shows the panel, and an empty one hides it.
                if (list.size > 0) {
                    //显示搜索历史
                    requireView().findViewById<LinearLayout>(R.id.ll_no_search_history).visibility = View.VISIBLE
                    // The list is reversed in place before the adapter gets it, so its last entry
                    // is shown first.
                    list.reverse()
                    searchMPHistoryAdapter?.setNewInstance(list)
                    searchMPHistoryAdapter?.notifyDataSetChanged()
                    // The adapter is attached to re_ring_ssls again on every tap, as well as being
                    // given the new list.
                    requireView().findViewById<RecyclerView>(R.id.re_ring_ssls).adapter = searchMPHistoryAdapter
                } else {
                    //隐藏搜索历史
                    requireView().findViewById<LinearLayout>(R.id.ll_no_search_history).visibility = View.GONE
                }
                // Playback is paused before toRefreshSearchData runs, so the search does not start
                // while audio is playing.
                status = "flow"
                if (isPlaying()) {
                    pause()
                }
                toRefreshSearchData()
            }
        }
    } catch (e: Exception) {
        toException(e)
    }
}
