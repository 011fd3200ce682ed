/*
 * Runs a short phone speed-up screen that, after a 2000 ms countdown, opens FinishActivityCJSD
 * with from_statu 2 and closes itself. If speed_time was stamped less than five minutes ago,
 * initView skips the countdown and goes to the result screen at once. Otherwise it stores a random
 * net_speed and starts the timer. initData stamps speed_time with the current time.
 */
package com.tj.power.supe.ui.home

import android.content.Intent
import android.os.Bundle
import android.os.CountDownTimer
import android.view.KeyEvent
import com.bumptech.glide.Glide
import com.gyf.immersionbar.ImmersionBar
import com.tj.power.supe.R
import com.tj.power.supe.ui.base.CJSDBaseActivity
import com.tj.power.supe.util.SPUtils
import com.umeng.analytics.MobclickAgent
import java.util.Date
import java.util.Random

class PhoneSpeedActivityCJSD : CJSDBaseActivity() {
    private val cdTimer: CountDownTimer = object : CountDownTimer(2000, 1000) {
        // Returns early when the activity is already finishing, so a timer that fires after the
        // screen closed does not launch the result screen.
        override fun onFinish() {
            if (isFinishing) {
                return
            }
            intent = Intent(this@PhoneSpeedActivityCJSD, FinishActivityCJSD::class.java)
            intent.putExtra("from_statu", 2)
            startActivity(intent)
            this@PhoneSpeedActivityCJSD.finish()
        }

        override fun onTick(millisUntilFinished: Long) {

        }
    }

    /**
     * Swallows back-key events so the key cannot leave the screen during the countdown.
     */
    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        if (event.keyCode == KeyEvent.KEYCODE_BACK) {
            return true
        }
        return super.dispatchKeyEvent(event)
    }

    override fun initImmersionBar() {
        super.initImmersionBar()
        // Requests light status-bar icons instead of dark ones.
        ImmersionBar.with(this).statusBarDarkFont(false).init()
    }

    override fun initView(savedInstanceState: Bundle?) {
        MobclickAgent.onEvent(this, "yjsdw_phonespeed")
        // Sped up within the last five minutes: go straight to the result screen
        if ((Date().time - SPUtils.getInstance().getLong("speed_time")) < 300000) {
            intent = Intent(this, FinishActivityCJSD::class.java)
            intent.putExtra("from_statu", 2)
            startActivity(intent)
            cdTimer.cancel()
            this.finish()
        } else {
            // nextInt(10) yields 0 to 9, so net_speed is stored as a value from 15 to 24.
            SPUtils.getInstance().put("net_speed", Random().nextInt(10) + 15)
            cdTimer.start()
        }
    }

    override fun onBackPressed() {
        super.onBackPressed()
        cdTimer.cancel()
        finish()
        Glide.with(this).pauseRequests()
    }

    override fun initData() {
        SPUtils.getInstance().put("speed_time", Date().time)
    }

    override fun setLayoutId(): Int {
        return R.layout.sj_activity_phone_speed
    }
}
