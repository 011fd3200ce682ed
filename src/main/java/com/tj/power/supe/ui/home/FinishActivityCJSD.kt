/*
 * Shows the result screen after a phone speed-up, battery-saving or cooling run, and lists the
 * other tools the user can launch next. initView reads the mode from the "from_statu" intent extra
 * to set the texts and the aCode/gCode pair. It then builds the recommendation list from the
 * "finishitemIds" preference and writes the resulting list back. Tapping an item's button opens
 * that tool's activity and closes this one.
 */
package com.tj.power.supe.ui.home

import android.os.Bundle
import android.text.Html
import android.view.KeyEvent
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.listener.OnItemChildClickListener
import com.gyf.immersionbar.ImmersionBar
import com.tj.power.supe.R
import com.tj.power.supe.adapter.CJSDFinishActivityAdapter
import com.tj.power.supe.conf.CJSDAConfig
import com.tj.power.supe.model.CJSDFinishBean
import com.tj.power.supe.ui.base.CJSDBaseActivity
import com.tj.power.supe.util.SPUtils
import com.tj.power.supe.util.StatusBarUtil

import org.jetbrains.anko.startActivity

class FinishActivityCJSD : CJSDBaseActivity() {


    var finishAdapter: CJSDFinishActivityAdapter? = null
    var count: Int = 0

    /**
     * Not assigned or read by any code in this class.
     */
    var aPositionEnum: String? = null

    /**
     * Default pair kept for mode 1 and any unmatched mode; modes 2 and 11 overwrite it, and mode 3
     * keeps it.
     */
    var aCode = "YOUR_A_CODE"
    var gCode = "YOUR_G_CODE"

    override fun initImmersionBar() {
        super.initImmersionBar()
        ImmersionBar.with(this).statusBarDarkFont(false).init()
    }

    override fun initData() {
    }

    override fun initView(savedInstanceState: Bundle?) {
        StatusBarUtil.setPaddingSmart(this, findViewById<RelativeLayout>(R.id.rl_com_title))
        count = SPUtils.getInstance().getInt("count", 0)


        // With no extra the mode is 1, which matches no branch, so the layout's own texts stay.
        intent.getIntExtra("from_statu", 1).let {
            when (it) {
                2 -> {
                    findViewById<TextView>(R.id.tv_common_title).setText("手机加速")
                    findViewById<TextView>(R.id.tv_finish_context).setText("加速完成")
                    findViewById<TextView>(R.id.tv_style_ok).setText("已为您成功加速20%")
                    aCode = "YOUR_A_CODE_ACC"
                    gCode = "YOUR_G_CODE_ACC"
                }
                3 -> {
                    findViewById<TextView>(R.id.tv_common_title).setText("一键省电")
                    findViewById<TextView>(R.id.tv_finish_context).setText("优化完成")
                    findViewById<TextView>(R.id.tv_style_ok).setText(Html.fromHtml("续航时间已延长<font color='#FFDD56'>30</font>分钟"))
                }

                11 -> {
                    findViewById<TextView>(R.id.tv_common_title).setText("电池降温")
                    findViewById<TextView>(R.id.tv_finish_context).setText("降温完成")
                    val cjsdaConfig = CJSDAConfig.getInstance()
                    // The temperature comes from the shared CJSDAConfig singleton, so it shows
                    // whatever value was last stored there.
                    findViewById<TextView>(R.id.tv_style_ok).setText("当前电池温度" + cjsdaConfig.tem + "°C")
                    aCode = "YOUR_A_CODE_COOLING"
                    gCode = "YOUR_G_CODE_COOLING"
                }
                else -> {
                }
            }

        }

        val layoutManager = LinearLayoutManager(this)
        layoutManager.orientation = LinearLayoutManager.VERTICAL
        val recycleView = findViewById<RecyclerView>(R.id.recycle_view)
        recycleView.layoutManager = layoutManager
        finishAdapter = CJSDFinishActivityAdapter(arrayListOf())
        recycleView.adapter = finishAdapter
        finishAdapter!!.setOnItemChildClickListener(OnItemChildClickListener { baseQuickAdapter, view, position ->
            val finishBean = baseQuickAdapter.data[position] as CJSDFinishBean
            when (view.id) {
                R.id.tv_btn -> {
                    // Ignores taps that arrive after the activity has begun finishing, so a quick
                    // double tap cannot start a second screen.
                    if (isFinishing) {
                        return@OnItemChildClickListener
                    }

                    // Item ids 2, 3 and 11 use the same numbers as the "from_statu" modes; any
                    // other id does nothing.
                    when (finishBean.itemId) {
                        2 -> {
                            startActivity<PhoneSpeedActivityCJSD>()
                            finish()
                        }
                        3 -> {
                            startActivity<BatteryOptActivityCJSD>()
                            finish()
                        }
                        11 -> {
                            startActivity<PhoneHCoolingActivityCJSD>()
                            finish()
                        }
                        else -> {
                        }
                    }
                }
            }
        })

        findViewById<ImageView>(R.id.iv_com_back).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                finish()
            }
        })

        val preferences = SPUtils.getInstance()
        var itemIds: MutableList<String>? = null
        val ids = preferences.getString("finishitemIds", "")
        if (ids == null || ids.length == 0) {
            itemIds = mutableListOf()
        } else {
            // Each stored entry is later passed to toInt, so a non-numeric entry throws
            // NumberFormatException.
            itemIds = ids.split(",").toMutableList()
        }
        val list = mutableListOf<CJSDFinishBean>()
        // A stored list of four or more ids is shown as is; anything shorter is rebuilt from the
        // default ids.
        if (itemIds != null && itemIds.size >= 4) {
            for (itemId in itemIds) {
                // Every row is built with the value 2 and differs only by its itemId.
                val finishBean = CJSDFinishBean(2)
                finishBean.itemId = itemId.toInt()
                list.add(finishBean)
            }
        } else {
            itemIds = mutableListOf("2", "3", "11")
            //去除当前
            if (itemIds.contains("${intent.getIntExtra("from_statu", 1)}")) {
                itemIds.remove("${intent.getIntExtra("from_statu", 1)}")
            }

            for (itemId in itemIds) {
                val finishBean = CJSDFinishBean(2)
                finishBean.itemId = itemId.toInt()
                list.add(finishBean)
            }
        }
        finishAdapter?.addData(list)

        // Builds a comma-separated string, e.g. ["2", "11"] becomes "2,11", which the split above
        // reads back on the next visit.
        var joinedIds = ""
        itemIds.forEach {
            if (joinedIds.isNullOrEmpty()) {
                joinedIds += it
            } else {
                joinedIds += ",${it}"
            }
        }
        // Saves whichever list was used, stored or rebuilt, so the next visit starts from it.
        SPUtils.getInstance().put("finishitemIds", joinedIds)
    }


    override fun setLayoutId(): Int {
        return R.layout.sj_activity_activity_finish
    }

    /**
     * Every back-key event closes the screen and is reported as handled; all other keys go to the
     * default dispatch.
     */
    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        if (event.keyCode == KeyEvent.KEYCODE_BACK) {
            finish()
        } else {
            return super.dispatchKeyEvent(event)
        }
        return true
    }

}
