/*
 * Loads one page of ringtone search results for a CJSDRingFragment. It reads the query and offset
 * from the fragment, calls the search service, and writes the list, the adapter contents and the
 * refresh state back into the fragment. The fragment's view must exist, because requireView throws
 * otherwise.
 */
package com.tj.power.supe.ui.ring

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.tj.power.supe.R
import com.tj.power.supe.apix.CJSDRetrofitClient
import com.tj.power.supe.apix.VIDEO_URL
import com.tj.power.supe.util.LogUtils
import com.tj.power.supe.util.MmkvUtil
import java.util.HashMap
import java.util.UUID

/**
 * 搜索列表加载
 */
internal class SearchListLoader(val fragment: CJSDRingFragment) {
    /**
     * Loads one page of search results: searchFrom == 0 replaces the list, any other value appends to it.
     */
    suspend fun load() {
        // Read as nullable, so the ?. calls below just skip when the layout is not found.
        val refreshLayout2 = fragment.requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout2)
        try {
            val map: MutableMap<String, Any> = HashMap()
            map["a"] = MmkvUtil.getString("callshow_appkey")
            map["w"] = fragment.searchContent!!
            // px takes the fragment's searchFrom and ps the page size, 20.
            map["px"] = fragment.searchFrom
            map["ps"] = 20
            // A new random 32-character hex value is sent with each request.
            map["tc"] = UUID.randomUUID().toString().replace("-", "")
            // A null response throws here, and the catch below ends the refresh indicator.
            val result = CJSDRetrofitClient(VIDEO_URL).service.getSearchLbList(map)!!
            // Ends whichever indicator the request began with, first-page refresh or load-more.
            if (fragment.searchFrom == 0) {
                refreshLayout2?.finishRefresh()
            } else {
                refreshLayout2?.finishLoadMore()
            }
            // Only a first page with no data shows the not-found text and hides the list; the same
            // case on a later page throws at data!! and goes to the catch.
            if (fragment.searchFrom == 0 && result.data == null) {
                refreshLayout2?.visibility = View.VISIBLE
                fragment.requireView().findViewById<RecyclerView>(R.id.re_ring_sslb).visibility = View.GONE
                val wss = fragment.requireView().findViewById<TextView>(R.id.wss)
                wss.visibility = View.VISIBLE
                wss.text = "未搜索到" + fragment.searchContent + "铃声"
                return
            }
            LogUtils.e("get search list " + result.data?.size)
            // Load-more stays on only after a full page, e.g. 13 results turn it off.
            refreshLayout2?.setEnableLoadMore(result.data!!.size >= 20)
            if (fragment.searchFrom == 0) {
                // The fragment keeps the response's own list, so later pages are added into that
                // same object.
                fragment.searchList = result.data as MutableList<CJSDColumnListBean.Data>
                fragment.searchMPAdapter?.setNewInstance(fragment.searchList)
            } else {
                fragment.searchList.addAll(result.data!!)
                fragment.searchMPAdapter?.setList(fragment.searchList)
            }
            // The listeners are set again after every successful load.
            fragment.searchMPAdapter!!.setOnItemClickListener(SearchListItemClick(this))
            fragment.searchMPAdapter!!.setSetListener(SearchListListener(this))
        } catch (e: Exception) {
            if (fragment.searchFrom == 0) {
                refreshLayout2?.finishRefresh()
            } else {
                refreshLayout2?.finishLoadMore()
            }
            fragment.toException(e)
        }
    }
}
