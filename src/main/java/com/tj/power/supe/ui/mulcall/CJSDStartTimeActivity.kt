/*
 * Lets the user pick a countdown length from five fixed values (5, 10, 20, 30, 40) in a list that
 * cannot scroll, with the row matching the incoming "time" extra pre-checked. A tap marks only
 * that row, returns its value under "selectTime" with result code 102 and closes the screen, so
 * the caller must match on 102 to read the pick.
 */
package com.tj.power.supe.ui.mulcall

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.tj.power.supe.R
import com.tj.power.supe.ui.base.CJSDBaseActivity
import com.tj.power.supe.util.StatusBarUtil

class CJSDStartTimeActivity : CJSDBaseActivity() {
    private var itemList: ArrayList<CJSDTimeItem>? = null
    private var timeItemAdapter: CJSDSafeTimeItemAdapter? = null
    override fun setLayoutId(): Int {
        return R.layout.activity_select_time
    }

    override fun initView(savedInstanceState: Bundle?) {
        StatusBarUtil.setPaddingSmart(this, findViewById<RelativeLayout>(R.id.rl_time_top))
        StatusBarUtil.darkMode(this, true)
        findViewById<ImageView>(R.id.iv_back).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }
        })
        // A missing extra gives 0, which, like any value other than the five offered, leaves no
        // row checked.
        val selectSecond = intent.getIntExtra("time", 0)
        itemList = arrayListOf(
            CJSDTimeItem(5, selectSecond == 5),
            CJSDTimeItem(10, selectSecond == 10),
            CJSDTimeItem(20, selectSecond == 20),
            CJSDTimeItem(30, selectSecond == 30),
            CJSDTimeItem(40, selectSecond == 40)
        )

        val layoutManager = object : LinearLayoutManager(this, VERTICAL, false) {
            override fun canScrollVertically(): Boolean {
                return false  // 禁用垂直滑动
            }
        }
        //设置布局管理器
        findViewById<RecyclerView>(R.id.rcv_time_item).layoutManager = layoutManager
        //设置适配器
        timeItemAdapter = CJSDSafeTimeItemAdapter()
        findViewById<RecyclerView>(R.id.rcv_time_item).adapter = timeItemAdapter
        //设置数据
        timeItemAdapter?.setNewInstance(itemList)

        timeItemAdapter?.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                // Clearing every row first keeps at most one checked, so the toggle below always
                // turns the tapped row on.
                itemList!!.forEach {
                    it.isCheck = false
                }
                itemList!![position].isCheck = !itemList!![position].isCheck
                timeItemAdapter?.notifyDataSetChanged()
                val intent = Intent()
                intent.putExtra("selectTime", itemList!![position].time)
                // Leaving through iv_back or the system back key sets no result, so the caller
                // then gets a cancel rather than 102.
                setResult(102, intent)
                finish()
            }
        })
    }

    override fun initData() {


    }
}
