/*
 * Plays a battery "optimisation" sequence and then hands off to FinishActivityCJSD with from_statu
 * set to 3. If the battery_time stored in SPUtils is under five minutes old, it jumps straight to
 * that screen. Otherwise a 0-to-100% counter runs over one animation file. When the counter ends,
 * a second animation plays while a three-second timer counts down to the handoff. initData stores
 * the current time and posts a "notifi" message on the default EventBus.
 */
package com.tj.power.supe.ui.home

import android.content.Intent
import android.os.Bundle
import android.os.CountDownTimer
import android.view.KeyEvent
import android.view.View

import com.gyf.immersionbar.ImmersionBar
import com.tj.power.supe.R
import com.tj.power.supe.model.CJSDMessageWrap
import com.tj.power.supe.ui.base.CJSDBaseActivity
import com.tj.power.supe.util.SPUtils
import com.tj.power.supe.util.StatusBarUtil
import com.tj.power.supe.view.NumberAnimTextView
import com.umeng.analytics.MobclickAgent

import java.util.Date

import kotlinx.android.synthetic.main.sj_activity_battery_opt.*

import org.greenrobot.eventbus.EventBus

class BatteryOptActivityCJSD : CJSDBaseActivity() {
    override fun setLayoutId(): Int {
        return R.layout.sj_activity_battery_opt
    }

    override fun initImmersionBar() {
        super.initImmersionBar()
        ImmersionBar.with(this)
                .statusBarDarkFont(false)
                .init()
    }

    /**
     * Left empty so the back button cannot interrupt the sequence.
     */
    override fun onBackPressed() {
    }

    override fun initView(savedInstanceState: Bundle?) {
        MobclickAgent.onEvent(this, "yjsdw_battery")

        // Skip the optimisation animation if it ran within the last five minutes
        if (Date().time - SPUtils.getInstance().getLong("battery_time") < 5 * 60 * 1000) {
            // For example, a stored time three minutes ago gives 180,000 ms, which is under
            // 300,000 and takes this branch. This line reassigns the activity's own intent
            // property.
            intent = Intent(this, FinishActivityCJSD::class.java)
            intent.putExtra("from_statu", 3)
            startActivity(intent)
            // cdTimer is a property initialised during construction, so it already exists here
            // even though this branch never starts it.
            cdTimer.cancel()
            finish()
        } else {
            StatusBarUtil.setPaddingSmart(this, findViewById(R.id.rl_battery))
            iv_battery_opt.setAnimation("cqsdsm.json")
            iv_battery_opt.playAnimation()
            tv_per.setDuration(3000)
            tv_per.setNumberString("0", "100")
            tv_per.setPostfixString("%")
            tv_per.setOnEndLisenter(object : NumberAnimTextView.OnEndLisenter {
                override fun onEndListener() {
                    // The counter can finish after the activity has begun closing. Returning here
                    // keeps it from starting the timer and opening a second screen.
                    if(isFinishing){
                        return
                    }
                    // The three-second timer starts only after the three-second count, so the
                    // whole sequence lasts about six seconds.
                    cdTimer.start()
                    tv_per.visibility = View.INVISIBLE
                    tv_battery_text2.visibility = View.INVISIBLE
                    iv_battery_opt.setAnimation("cqsdql.json")
                    iv_battery_opt.playAnimation()
                }
            })
        }
    }

    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        // Consuming the back key at dispatch means it never reaches onBackPressed or any view.
        if(event.keyCode == KeyEvent.KEYCODE_BACK){
            return true
        }
        return super.dispatchKeyEvent(event)
    }

    override fun initData() {
        // Storing this timestamp makes any entry within the next five minutes take the skip branch
        // in initView.
        SPUtils.getInstance().put("battery_time", Date().time)
        EventBus.getDefault().post(CJSDMessageWrap.getInstance("notifi"))
    }

    /**
     * Ticks come every second and are ignored. Only onFinish, after 3000 ms, acts.
     */
    private val cdTimer: CountDownTimer = object : CountDownTimer(3000L, 1000L) {
        override fun onFinish() {
            if(isFinishing){
                return
            }

            intent = Intent(this@BatteryOptActivityCJSD, FinishActivityCJSD::class.java)
            intent.putExtra("from_statu", 3)
            startActivity(intent)
            finish()
        }

        override fun onTick(millisUntilFinished: Long) {
        }
    }
}
