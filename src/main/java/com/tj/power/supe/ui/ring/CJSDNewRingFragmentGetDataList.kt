/*
 * Fetches one page of the newest-ring list from the VIDEO_URL service and merges it into
 * ringNewList and ringListAdapter. The value of from sets the mode: 0 replaces the list and ends a
 * pull-to-refresh on the yc1 layout, while any other value appends to the list and ends a
 * load-more. Any exception, including one from the non-null assertions, stops the matching
 * indicator and is passed to toException.
 */
package com.tj.power.supe.ui.ring

import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.tj.power.supe.R
import com.tj.power.supe.apix.CJSDRetrofitClient
import com.tj.power.supe.apix.VIDEO_URL
import com.tj.power.supe.util.MmkvUtil
import java.util.HashMap
import java.util.UUID

//加载最新列表数据
internal suspend fun CJSDNewRingFragment.loadDataList() {
    try {
        //数据集合
        val params = HashMap<String, Any>()
        params["a"] = MmkvUtil.getString("callshow_appkey")
        // subNewId must be set before this runs; if it is null, the assertion throws and control
        // goes to the catch block.
        params["id"] = subNewId!!
        params["px"] = from
        params["ps"] = 10
        // The UUID's 36 characters become 32 once its four dashes are removed, so each request
        // carries a new value.
        params["tc"] = UUID.randomUUID().toString().replace("-", "")
        val result = CJSDRetrofitClient(VIDEO_URL).service.getColumnList(params)!!
        // The indicator is stopped before the null-data check, so it does not keep spinning when
        // the response has no data.
        if (from == 0) {
            requireView().findViewById<SmartRefreshLayout>(R.id.yc1)?.finishRefresh()
        } else {
            requireView().findViewById<SmartRefreshLayout>(R.id.yc1)?.finishLoadMore()
        }
        if (result.data == null) {
            return
        }
        // A page shorter than the requested 10 is treated as the last one: 7 items turn load-more
        // off, while 10 keep it on.
        if (result.data!!.size < 10) {
            requireView().findViewById<SmartRefreshLayout>(R.id.yc1)?.setEnableLoadMore(false)
        } else {
            requireView().findViewById<SmartRefreshLayout>(R.id.yc1)?.setEnableLoadMore(true)
        }
        if (from == 0) {
            // On a first page, the response's own list becomes ringNewList, so later pages are
            // appended into that same object.
            ringNewList = result.data as MutableList<CJSDColumnListBean.Data>
            ringListAdapter?.setNewInstance(ringNewList)
        } else {
            ringNewList.addAll(result.data as MutableList<CJSDColumnListBean.Data>)
            ringListAdapter?.setList(ringNewList)
        }
        // The button listener is set again after every successful load.
        ringListAdapter?.setButtonListener(RingListListener(this))
    } catch (e: Exception) {
        // The view may be gone by now, e.g. when the request was cancelled with it.
        if (from == 0) {
            view?.findViewById<SmartRefreshLayout>(R.id.yc1)?.finishRefresh()
        } else {
            view?.findViewById<SmartRefreshLayout>(R.id.yc1)?.finishLoadMore()
        }
        toException(e)
    }
}
