/*
 * Shows a fixed explanation screen: initView calls StatusBarUtil to pad the rl_top bar and switch
 * dark mode, sets the title and closes the activity from the back arrow.
 */
package com.tj.power.supe.ui.tax

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.tj.power.supe.R
import com.tj.power.supe.ui.base.CJSDBaseActivity
import com.tj.power.supe.util.StatusBarUtil

/**
 * 专项附加扣除
 */

class CJSDItemExplainActivity : CJSDBaseActivity() {
    override fun setLayoutId(): Int {
        return R.layout.activity_item_explain
    }

    override fun initView(savedInstanceState: Bundle?) {
        StatusBarUtil.setPaddingSmart(this, findViewById(R.id.rl_top))
        StatusBarUtil.darkMode(this, true)
        findViewById<TextView>(R.id.tv_title).text = "专项附加扣除说明"
        findViewById<ImageView>(R.id.iv_back).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                finish()
            }
        })
    }

    /**
     * No data is loaded; the screen only shows what the layout and initView set.
     */
    override fun initData() {
    }
}
