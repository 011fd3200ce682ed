/*
 * Shows the screen that follows a finished optimization. The back icon just closes it. The history
 * and detail texts each open their own screen and then close this one, so it is not left on the
 * back stack.
 */
package com.tj.power.supe.ui.home

import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import com.gyf.immersionbar.ImmersionBar
import com.tj.power.supe.R
import com.tj.power.supe.ui.base.CJSDBaseActivity
import com.tj.power.supe.util.RxUtils
import com.tj.power.supe.util.StatusBarUtil

/**
 * 类描述 优化完成界面
 **/
class OptFinishActivityCJSD : CJSDBaseActivity() {
    override fun setLayoutId(): Int = R.layout.sj_activity_opt_finish

    override fun initImmersionBar() {
        super.initImmersionBar()
        // Runs after the base class setup and asks ImmersionBar for light (non-dark) status bar
        // text on this screen.
        ImmersionBar.with(this).statusBarDarkFont(false).init()
    }

    override fun initData() {
    }

    override fun initView(savedInstanceState: Bundle?) {
        StatusBarUtil.setPaddingSmart(this, findViewById(R.id.rl_com_title))

        findViewById<ImageView>(R.id.iv_com_back).setOnClickListener { finish() }
        // The handler is registered through RxUtils.doubleClick rather than a plain click
        // listener.
        RxUtils.doubleClick(findViewById<TextView>(R.id.tv_history), object : RxUtils.OnEvent {
            override fun onEventClick() {
                startActivity(Intent(this@OptFinishActivityCJSD, ChargingHistoryActivityCJSD::class.java))
                // Finishing right after the start means pressing back on the history screen skips
                // this screen.
                finish()
            }
        })
        RxUtils.doubleClick(findViewById<TextView>(R.id.tv_detail), object : RxUtils.OnEvent {
            override fun onEventClick() {
                startActivity(Intent(this@OptFinishActivityCJSD, PhoneDetailActivityCJSD::class.java))
                finish()
            }
        })
    }
}
