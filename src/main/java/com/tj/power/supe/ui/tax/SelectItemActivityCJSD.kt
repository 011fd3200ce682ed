/*
 * Shows the special additional deduction items as a checkable list and returns the choice to the
 * screen that started it. The list comes from the "itemList" extra or, when that is missing or
 * empty, from six default rows. Tapping a row flips its isCheck flag. The confirm button sends
 * back the checked count, the sum of their account values and the whole list, so a later launch
 * with that list shows the same checks.
 */
package com.tj.power.supe.ui.tax

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.tj.power.supe.R
import com.tj.power.supe.ui.base.CJSDBaseActivity
import com.tj.power.supe.util.StatusBarUtil

/**
 * 专项附加扣除选择
 */
class SelectItemActivityCJSD : CJSDBaseActivity() {
    private val mAdapter = QMSpecialItemAdapter()
    private var itemList: ArrayList<SpecialItem> = ArrayList()

    override fun setLayoutId(): Int {
        return R.layout.activity_select_item
    }

    override fun initView(savedInstanceState: Bundle?) {
        StatusBarUtil.setPaddingSmart(this, findViewById(R.id.rl_top))
        StatusBarUtil.darkMode(this, true)
        findViewById<TextView>(R.id.tv_title).text = "专项附加扣除"
        findViewById<ImageView>(R.id.iv_back).setOnClickListener { finish() }
        findViewById<TextView>(R.id.tv_explain).setOnClickListener {
            startActivity(Intent(this, CJSDItemExplainActivity::class.java))
        }
        val rcv = findViewById<RecyclerView>(R.id.rcv_item)
        rcv.layoutManager = LinearLayoutManager(this)
        rcv.adapter = mAdapter
        rcv.itemAnimator = null // rows stay out of recycling: a change animation would leave the old row on screen
        // The listener reads itemList when a row is tapped, so it sees the list that initData
        // assigned; position indexes that list directly.
        mAdapter.setOnItemClickListener { _, _, position ->
            itemList[position].isCheck = !itemList[position].isCheck
            mAdapter.notifyItemChanged(position)
        }
        findViewById<TextView>(R.id.tv_sure).setOnClickListener {
            val checked = itemList.filter { it.isCheck }
            val intent = Intent()
            intent.putExtra("count", checked.size)
            // For example, checking the 1000 and 1500 rows gives count 2 and sum 2500; a checked
            // row with account 0 raises count but not sum.
            intent.putExtra("sum", checked.sumOf { it.account })
            intent.putParcelableArrayListExtra("itemList", itemList)
            setResult(Activity.RESULT_OK, intent)
            finish()
        }
    }

    override fun initData() {
        itemList = intent.getParcelableArrayListExtra<SpecialItem>("itemList") ?: ArrayList()
        // 首次进入时列出六项专项附加扣除及每月标准扣除额
        if (itemList.isEmpty()) {
            itemList.add(SpecialItem(false, "子女教育", 1000))
            itemList.add(SpecialItem(false, "继续教育", 400))
            itemList.add(SpecialItem(false, "大病医疗", 0))
            itemList.add(SpecialItem(false, "住房贷款利息", 1000))
            itemList.add(SpecialItem(false, "住房租金", 1500))
            itemList.add(SpecialItem(false, "赡养老人", 2000))
        }
        mAdapter.setNewInstance(itemList)
    }
}
