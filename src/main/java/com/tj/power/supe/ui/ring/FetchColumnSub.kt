/*
 * Fetches the sub-column tabs for the ring fragment from the video service, selects the first tab
 * and loads its data list. It also records certain tab ids and installs a tap handler that
 * switches tabs and refreshes the data. Any exception, including a null response, goes to
 * toException.
 */
package com.tj.power.supe.ui.ring

import com.chad.library.adapter.base.listener.OnItemClickListener
import com.tj.power.supe.apix.CJSDRetrofitClient
import com.tj.power.supe.apix.VIDEO_URL
import com.tj.power.supe.util.LogUtils
import com.tj.power.supe.util.MmkvUtil
import java.util.HashMap
import java.util.UUID

internal suspend fun CJSDRingFragment.fetchColumnSub(){
    try {
        val map=HashMap<String,Any>()
        map["a"]=MmkvUtil.getString("callshow_appkey")
        map["id"]="324821"
        map["px"]=0
        map["ps"]=20
        // tc is a fresh random UUID with its dashes removed, so each request carries a new value.
        map["tc"]=UUID.randomUUID().toString().replace("-", "")

        val bean=CJSDRetrofitClient(VIDEO_URL).service.getColumnSub(map)!!
        if (bean.data?.cols != null) {
            // Drops any column whose name equals that label before the first tab is chosen.
            columnSub=bean.data?.cols!!.filter { it.name !="轮播图" }
            // If the filtered list is empty, this index throws, and the catch below hands the
            // error to toException.
            columnSub!![0].isSelected=true
            subId=columnSub!![0].id
            LogUtils.d("subid ${columnSub!![0].id}")
            columnSub!!.forEach {
                when(it.id){
                    "315497"-> subHotId=it.id
                    "310301"-> subNewId=it.id
                    "317137"-> subCoolId=it.id
                }
            }
            columnMPSubAdapter?.setNewInstance(columnSub as MutableList<CJSDColumnSubBean.Data.Col>?)
            getDataList()
            columnMPSubAdapter?.setOnItemClickListener(OnItemClickListener { adapter, view, position ->
                if(mSubPosition==position) return@OnItemClickListener
                if(isPlaying() || isPreparing()) pause()
                mSubPosition=position
                subId=columnSub!![position].id
                columnSub!!.forEach { col->
                    col.isSelected= col.id==subId
                }
                from=0
                LogUtils.d("subid click ${subId}")
                toRefreshGetData()
                columnMPSubAdapter?.notifyDataSetChanged()
            })
        }
    }catch (e:Exception){
        toException(e)
    }

}
