/*
 * Runs a timed, seven-step sequence as soon as the view is set up. Each early step updates the
 * status text. Some steps also write system settings (screen-off timeout, brightness mode and
 * level, auto-rotation), and some store flags through MmkvUtil. The last step opens the finish
 * screen and closes this one. The subscription is kept so onDestroy can stop it, and back presses
 * are swallowed so the sequence cannot be left midway.
 */
package com.tj.power.supe.ui.home

import android.content.Intent
import android.os.Bundle
import android.provider.Settings
import android.util.Log
import android.view.KeyEvent
import android.widget.TextView
import com.gyf.immersionbar.ImmersionBar
import com.tj.power.supe.R
import com.tj.power.supe.ui.base.CJSDBaseActivity
import com.tj.power.supe.util.MmkvUtil
import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import java.util.concurrent.TimeUnit

/**
 * 类描述  优化电池界面
 **/
class OptimizeBatteryActivityCJSD : CJSDBaseActivity() {
    override fun setLayoutId(): Int = R.layout.sj_activity_optimize_battery
    private var subscribe: Disposable? = null

    override fun initImmersionBar() {
        super.initImmersionBar()
        ImmersionBar.with(this).statusBarDarkFont(false).init()
    }

    override fun initData() {
    }

    override fun initView(savedInstanceState: Bundle?) {
        // Stores "isFirst1" as true every time this view is initialised.
        MmkvUtil.set("isFirst1", true)
        val delayTime = 800L
        // Emits 0 to 6: the first value at once, then one every 800 ms. Step 6 therefore fires at
        // 6 × 800 = 4800 ms. observeOn moves the work to the main thread, which the TextView
        // updates need.
        subscribe = Flowable.intervalRange(0, 7, 0, delayTime, TimeUnit.MILLISECONDS)
                .onBackpressureBuffer()
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext {
                    Log.e("123:", "==" + it)
                    when (it) {
                        0L -> {
                            findViewById<TextView>(R.id.tv_content).text = "调节息屏时间中…"
                            // The timeout is in milliseconds, so 15000 is 15 seconds.
                            // Settings.System writes require the app to hold the
                            // modify-system-settings permission.
                            Settings.System.putInt(contentResolver, Settings.System.SCREEN_OFF_TIMEOUT, 15000)
                        }
                        1L -> {
                            findViewById<TextView>(R.id.tv_content).text = "调节亮度模式中…"
                            // Manual mode; automatic mode would override the brightness value
                            // below.
                            Settings.System.putInt(contentResolver, Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL)
                            // Screen brightness takes 0–255, so 63 is about a quarter of full
                            // brightness.
                            Settings.System.putInt(contentResolver, Settings.System.SCREEN_BRIGHTNESS, 63)
                            MmkvUtil.set("light_level", 0)
                        }
                        2L -> {
                            findViewById<TextView>(R.id.tv_content).text = "关闭屏幕旋转中…"
                            Settings.System.putInt(contentResolver, Settings.System.ACCELEROMETER_ROTATION, 0)
                            MmkvUtil.set("screen_rotation", false)
                        }
                        3L -> {
                            findViewById<TextView>(R.id.tv_content).text = "关闭自动同步中…"
                            // Steps 3 to 5 only store flags and the status text; they write no
                            // system setting here.
                            MmkvUtil.set("synchro", false)
                        }
                        4L -> {
                            findViewById<TextView>(R.id.tv_content).text = "关闭触控震动中…"
                            MmkvUtil.set("shock", false)
                        }
                        5L -> {
                            findViewById<TextView>(R.id.tv_content).text = "关闭蓝牙中…"
                            MmkvUtil.set("bluetooth", false)
                        }
                        // Reached at 4800 ms.
                        6L -> {
                            //跳转完成页面
                            toOptFinish()
                        }
                    }
                }
                .subscribe()
    }

    /**
     * Empty and without a super call, so the back press is ignored rather than closing the screen.
     */
    override fun onBackPressed() {
    }

    override fun onDestroy() {
        super.onDestroy()
        // Disposing stops any remaining steps if the screen is destroyed early. No setting writes
        // or navigation then happen after destruction.
        subscribe?.dispose()
    }

    /**
     * 跳转完成页面
     */
    private fun toOptFinish() {
        // Skips navigation when the activity is already finishing.
        if (isFinishing) {
            return
        }
        val intent = Intent(this, OptFinishActivityCJSD::class.java)
        startActivity(intent)
        // Removing this screen means back from the finish screen does not return to the running
        // sequence.
        finish()
    }

    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        // Consumes every back key event, both down and up, before normal back handling. All other
        // keys go to the default dispatch.
        return if (event.keyCode == KeyEvent.KEYCODE_BACK) {
            true
        } else super.dispatchKeyEvent(event)
    }
}
