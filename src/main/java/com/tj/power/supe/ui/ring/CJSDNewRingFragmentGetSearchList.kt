/*
 * Loads one page of ring-tone search results for the fragment's current search text and shows them
 * in the search list. The paging offset comes from searchFrom, and each request asks for 20 rows.
 * When searchFrom is 0 the page replaces the list and the refresh indicator is closed; otherwise
 * the page is appended and the load-more indicator is closed. An empty first page hides the list
 * and shows a not-found message instead. Any exception closes the indicator and goes to
 * toException.
 */
package com.tj.power.supe.ui.ring

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.tj.power.supe.R
import com.tj.power.supe.apix.CJSDRetrofitClient
import com.tj.power.supe.apix.VIDEO_URL
import com.tj.power.supe.util.LogUtils
import com.tj.power.supe.util.MmkvUtil
import java.util.HashMap
import java.util.UUID

suspend fun CJSDNewRingFragment.loadSearchList() {
    try {
        val recyclerView = requireView().findViewById<RecyclerView>(R.id.re_ring_sslb)
        recyclerView.layoutManager =
            LinearLayoutManager(requireContext(), LinearLayoutManager.VERTICAL, false)
        val map = HashMap<String, Any>()
        map["a"] = MmkvUtil.getString("callshow_appkey")
        map["w"] = searchContent!!
        map["px"] = searchFrom
        map["ps"] = 20
        // Each request gets a fresh random value: a UUID with its four dashes removed, so 32 hex
        // characters.
        map["tc"] = UUID.randomUUID().toString().replace("-", "")
        val result = CJSDRetrofitClient(VIDEO_URL).service.getSearchLbList(map)!!

        // Which indicator to close depends only on searchFrom: 0 means a first-page refresh, and
        // any other value means a load-more.
        if (searchFrom == 0) {
            requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout2)?.finishRefresh()

        } else {
            requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout2)?.finishLoadMore()
        }

        // The not-found path is taken only when the first page comes back with null data; later
        // pages skip it.
        if (searchFrom == 0 && result.data == null) {
            requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout2)?.visibility =
                View.VISIBLE
            requireView().findViewById<RecyclerView>(R.id.re_ring_sslb).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.wss).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.wss).text = "未搜索到" + searchContent + "铃声"
            return
        }

        LogUtils.e("get search list ${result.data?.size}")

        // A page shorter than the 20 rows requested ends paging: 13 rows turns load-more off,
        // while a full 20 keeps it on so the next page can be fetched.
        if (result.data!!.size < 20)
            requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout2)
                ?.setEnableLoadMore(false)
        else
            requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout2)
                ?.setEnableLoadMore(true)


        // A first page replaces searchList and resets the adapter. A later page is appended, so
        // searchList must still hold the earlier pages for the adapter to show them all.
        if (searchFrom == 0) {
            searchList = result.data as MutableList<CJSDColumnListBean.Data>
            newSearchAdapter?.setNewInstance(searchList)
        } else {
            searchList.addAll(result.data as MutableList<CJSDColumnListBean.Data>)
            newSearchAdapter?.setList(searchList)
        }
        // The listener is attached again after every successful load, bound to this fragment.
        newSearchAdapter?.setButtonListener(CJSDNewRingFragmentSearchListListener(this@loadSearchList))
    }catch (e:Exception){
        // The indicator is closed here too, so a failed request does not leave it spinning. The
        // view may be gone by now, e.g. when the request was cancelled with it.
        if (searchFrom == 0) {
            view?.findViewById<SmartRefreshLayout>(R.id.refreshLayout2)?.finishRefresh()

        } else {
            view?.findViewById<SmartRefreshLayout>(R.id.refreshLayout2)?.finishLoadMore()
        }
        toException(e)
    }
}
