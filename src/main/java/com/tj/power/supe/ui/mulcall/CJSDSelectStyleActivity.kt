/*
 * Lets the user pick one of four call styles from a fixed two-column grid and returns the choice
 * to the caller. The incoming "style" extra preselects a tile, and a tap makes the tapped tile the
 * only checked one. Save returns that tile's style number under "selectStyle" with result code
 * 103. mPosition links the tap handler to the save button. Back finishes without setting a result.
 */
package com.tj.power.supe.ui.mulcall

import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.tj.power.supe.R
import com.tj.power.supe.ui.base.CJSDBaseActivity
import com.tj.power.supe.util.StatusBarUtil

//设置来电风格页面
class CJSDSelectStyleActivity : CJSDBaseActivity() {
    private var styleItemAdapter: CJSDSafeStyleItemAdapter? = null
    private var itemList: ArrayList<CJSDStyleItem>? = null
    /**
     * Index of the preselected or last tapped item.
     */
    private var mPosition:Int=0

    override fun setLayoutId(): Int {
        return R.layout.activity_select_style
    }

    override fun initData() {

    }

    override fun initView(savedInstanceState: Bundle?) {

        StatusBarUtil.setPaddingSmart(this, findViewById<RelativeLayout>(R.id.rl_style_top))
        StatusBarUtil.darkMode(this, true)

        // Example: style 3 gives mPosition 2 and checks the third tile. The default 0 checks no
        // tile, yet mPosition stays 0, so saving without a tap returns style 1.
        val selectStyle = intent.getIntExtra("style",0)
        if (selectStyle in 1..4) mPosition = selectStyle - 1

        itemList = arrayListOf<CJSDStyleItem>().apply {
            add(CJSDStyleItem(1,R.mipmap.icon_style_1,selectStyle==1))
            add(CJSDStyleItem(2,R.mipmap.icon_style_2,selectStyle==2))
            add(CJSDStyleItem(3,R.mipmap.icon_style_3,selectStyle==3))
            add(CJSDStyleItem(4,R.mipmap.icon_style_4,selectStyle==4))
        }

        // Four items in two columns fill two rows, so with scrolling disabled the grid stays
        // fixed.
        var styleGridManager = object : GridLayoutManager(this, 2, RecyclerView.VERTICAL, false) {
            override fun canScrollVertically(): Boolean {
                //禁止滑动
                return false
            }
        }
        findViewById<RecyclerView>(R.id.rcv_style).layoutManager = styleGridManager
        styleItemAdapter = CJSDSafeStyleItemAdapter()
        findViewById<RecyclerView>(R.id.rcv_style).adapter = styleItemAdapter
        if (styleItemAdapter != null) {
            styleItemAdapter!!.setNewInstance(itemList)
        }

        styleItemAdapter?.setOnItemClickListener { adapter, view, position ->

            mPosition=position
            itemList!!.forEach {
                it.apply {
                    this.isCheck = false
                }
            }
            // All items were just cleared, so this toggle always checks the tapped tile, even when
            // it was already checked.
            itemList!![position].isCheck = !(itemList!![position].isCheck)
            styleItemAdapter?.notifyDataSetChanged()


        }


        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            finish()
        }

        findViewById<TextView>(R.id.tv_save).setOnClickListener {
            val resultIntent= Intent()
            resultIntent.putExtra("selectStyle",itemList!![mPosition].style)
            setResult(103, resultIntent)
            finish()
        }
    }
}
