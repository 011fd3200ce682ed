/*
 * Fetches one page of column items for the ring fragment and merges it into the fragment's list
 * and adapter. fragment.from is sent as px and picks the mode: 0 replaces the list and ends a
 * pull-to-refresh, while any other value appends to the list and ends a load-more. A page with
 * fewer than 20 items turns load-more off. On any exception the refresh indicator is still
 * stopped, and the error goes to fragment.toException.
 */
package com.tj.power.supe.ui.ring

import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.tj.power.supe.R
import com.tj.power.supe.apix.CJSDRetrofitClient
import com.tj.power.supe.apix.VIDEO_URL
import com.tj.power.supe.util.MmkvUtil
import java.util.HashMap
import java.util.UUID

/**
 * 数据列表加载
 */
internal class DataListLoader(private val fragment: CJSDRingFragment) {
    suspend fun load() {
        try {
            val map: MutableMap<String, Any> = HashMap()
            map["a"] = MmkvUtil.getString("callshow_appkey")
            // subId must be set before load is called; if it is null this line throws, and the
            // catch block handles it.
            map["id"] = fragment.subId!!
            map["px"] = fragment.from
            // ps matches the 20 used below to decide whether another page may exist.
            map["ps"] = 20
            // tc is a fresh 32-character hex string for each request: the UUID with its four
            // dashes removed.
            map["tc"] = UUID.randomUUID().toString().replace("-", "")
            val result = CJSDRetrofitClient(VIDEO_URL).service.getColumnList(map)!!
            if (fragment.from == 0) {
                fragment.requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.finishRefresh()
            } else {
                fragment.requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.finishLoadMore()
            }
            //数据为空，没有更多了
            if (result.data == null)
                return
            //不足一页时关闭加载更多
            if (result.data!!.size < 20) {
                fragment.requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.setEnableLoadMore(false)
            } else {
                fragment.requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.setEnableLoadMore(true)
            }
            //有数据，显示数据
            if (fragment.from == 0) {
                fragment.columnList = result.data as MutableList<CJSDColumnListBean.Data>
                fragment.columnMPListAdapter?.setNewInstance(fragment.columnList)
            } else {
                fragment.columnList.addAll(result.data as MutableList<CJSDColumnListBean.Data>)
                fragment.columnMPListAdapter?.setList(fragment.columnList)
            }
            //点击
            fragment.columnMPListAdapter!!.setOnItemClickListener(DataListItemClickListener(fragment))
            //列表点击事件
            fragment.columnMPListAdapter!!.setSetListener(DataListColumnClickListener(fragment))
        } catch (e: Exception) {
            // The view may be gone by now, e.g. when the request was cancelled with it.
            if (fragment.from == 0) {
                fragment.view?.findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.finishRefresh()
            } else {
                fragment.view?.findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.finishLoadMore()
            }
            fragment.toException(e)
        }
    }
}
