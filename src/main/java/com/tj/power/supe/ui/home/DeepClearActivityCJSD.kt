/*
 * Deep-clean screen that runs a three-second number animation of a size in GB and then opens
 * FinishActivityCJSD with from_statu 1. If the stored "deepscan_time" lies within five minutes of
 * now, it goes straight to that finish screen instead. Each run lowers CJSDAConfig.deepSize by 0.1
 * to 0.4 and rounds it to one decimal place. The back key is consumed, so back cannot leave the
 * screen.
 */
package com.tj.power.supe.ui.home

import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import com.gyf.immersionbar.ImmersionBar
import com.tj.power.supe.R
import com.tj.power.supe.conf.CJSDAConfig
import com.tj.power.supe.ui.base.CJSDBaseActivity
import com.tj.power.supe.util.ArithUtil
import com.tj.power.supe.util.SPUtils
import com.tj.power.supe.view.NumberAnimTextView
import com.umeng.analytics.MobclickAgent
import kotlinx.android.synthetic.main.sj_activity_deep_clear.*
import java.util.Date
import java.util.Random

/**
 * 深度清理
 */
class DeepClearActivityCJSD : CJSDBaseActivity() {

    override fun initData() {
        SPUtils.getInstance().put("deepscan_time", Date().time)
    }

    override fun setLayoutId(): Int {
        return R.layout.sj_activity_deep_clear
    }

    override fun initImmersionBar() {
        super.initImmersionBar()
        ImmersionBar.with(this)
            .statusBarDarkFont(false)
            .init()
    }

    override fun initView(savedInstanceState: Bundle?) {
        MobclickAgent.onEvent(this,"yjsdw_deepclear")
        val now: Long = Date().time
        val lastScanTime: Long = SPUtils.getInstance().getLong("deepscan_time")
        // 5 * 60 * 1000 = 300000 ms, that is five minutes since the stored scan time.
        if (now - lastScanTime < 5 * 60 * 1000) {
            val intent = Intent(this, FinishActivityCJSD::class.java)
            intent.putExtra("from_statu", 1)
            startActivity(intent)
            finish()
        }
        natv.setDuration(3000L)
        // After the early finish() above, isFinishing is true, so the animation setup and the size
        // change are skipped.
        if (isFinishing) return
        // nextInt(4) + 1 gives 1 to 4, so 0.1 to 0.4 GB is taken off; for example, 5.0 - 0.3
        // rounds to 4.7.
        CJSDAConfig.getInstance().deepSize =
                ArithUtil.round(CJSDAConfig.getInstance().deepSize - (Random().nextInt(4) + 1) * 0.1, 1)

        natv.setNumberString(CJSDAConfig.getInstance().deepSize.toString(), "0")
        natv.setPostfixString("GB")
        natv.setOnEndLisenter(object : NumberAnimTextView.OnEndLisenter {
            override fun onEndListener() {
                // Prevents the end callback from starting a second finish screen if this activity
                // is already closing.
                if (isFinishing)
                    return
                // Reassigns the activity's own intent property to the new Intent before starting
                // it.
                intent = Intent(this@DeepClearActivityCJSD, FinishActivityCJSD::class.java)
                intent.putExtra("from_statu", 1)
                startActivity(intent)
                finish()
            }
        })
    }

    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        // Returning true consumes both the down and the up events of the back key.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            return true
        }
        return super.dispatchKeyEvent(event)
    }
}
