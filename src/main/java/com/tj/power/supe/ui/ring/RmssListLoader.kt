/*
 * Fetches the hot-search terms and rebuilds the flow layout with one text chip per term. Clicking
 * a chip runs a search for that term. It hides the keyboard, fills the search box, records the
 * term in history and redraws the history list. It then pauses any playing audio and asks the
 * fragment to refresh the search results. Any exception, including a null term list, goes to
 * fragment.toException.
 */
package com.tj.power.supe.ui.ring

import android.text.Editable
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
import java.util.HashMap
import java.util.UUID

/**
 * 热门搜索列表加载
 */
internal class RmssListLoader(private val fragment: CJSDRingFragment) {
    suspend fun load() {
        try {
            val map: MutableMap<String, Any> = HashMap()
            map["a"] = MmkvUtil.getString("callshow_appkey")
            map["tc"] = UUID.randomUUID().toString().replace("-", "")
            val result = CJSDRetrofitClient(VIDEO_URL).service.getRmSearchList(map)!!
            // Existing chips are removed first, so repeated loads do not stack duplicate chips.
            fragment.requireView().findViewById<CJSDFlowLayout>(R.id.fl_jishenyiqu).removeAllViews()
            for (i in 0 until result.data!!.size) {
                // Each chip is inflated from mp_flow_txt without a parent and then added to
                // fl_jishenyiqu.
                val view = LayoutInflater.from(fragment.requireActivity()).inflate(R.layout.mp_flow_txt, null, false)
                val tvValue = view.findViewById<TextView>(R.id.tv_value)
                tvValue.text = result.data!![i]
                fragment.requireView().findViewById<CJSDFlowLayout>(R.id.fl_jishenyiqu).addView(view)

                tvValue.click {
                    fragment.toHideSoft()
                    fragment.searchContent = result.data!![i]
                    fragment.requireView().findViewById<EditText>(R.id.ring_r)!!.setText(Editable.Factory.getInstance().newEditable(result.data!![i]))

                    //保存搜索记录
                    fragment.searchHistoryUtils!!.insertHistory(result.data!![i])
                    //搜索历史
                    val historyList = fragment.searchHistoryUtils!!.getHistoryList()
                    // An empty history hides the ll_no_search_history container; a non-empty one
                    // shows it and reloads the history adapter.
                    if (historyList.size <= 0) {
                        fragment.requireView().findViewById<LinearLayout>(R.id.ll_no_search_history).visibility = View.GONE
                    } else {
                        fragment.requireView().findViewById<LinearLayout>(R.id.ll_no_search_history).visibility = View.VISIBLE
                        //反转
                        historyList.reverse()
                        fragment.searchMPHistoryAdapter?.setNewInstance(historyList)
                        fragment.searchMPHistoryAdapter?.notifyDataSetChanged()
                        fragment.requireView().findViewById<RecyclerView>(R.id.re_ring_ssls)!!.adapter = fragment.searchMPHistoryAdapter
                    }
                    // status is set to flow before toRefreshSearchData, which runs only after any
                    // playing audio has been paused.
                    fragment.status = "flow"
                    if (fragment.isPlaying()) {
                        fragment.pause()
                    }
                    fragment.toRefreshSearchData()
                }
            }
        } catch (e: Exception) {
            fragment.toException(e)
        }
    }
}
