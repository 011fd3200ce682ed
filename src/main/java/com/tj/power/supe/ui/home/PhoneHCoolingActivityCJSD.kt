/*
 * Shows a phone cooling screen that animates a temperature reading and then opens
 * FinishActivityCJSD with the extra from_statu set to 11. initView picks the path: if the stored
 * cooling_time is under five minutes old, the animation is skipped and the result screen opens at
 * once. Otherwise the animated text view's end callback opens it. initData stamps cooling_time
 * with the current time and posts a "notifi" message on the default EventBus, and onPause posts
 * "show".
 */
package com.tj.power.supe.ui.home

import android.content.Intent
import android.os.Bundle
import android.os.CountDownTimer
import android.view.KeyEvent
import com.bumptech.glide.Glide
import com.tj.power.supe.R
import com.tj.power.supe.conf.CJSDAConfig
import com.tj.power.supe.model.CJSDMessageWrap
import com.tj.power.supe.ui.base.CJSDBaseActivity
import com.tj.power.supe.util.SPUtils
import com.tj.power.supe.util.StatusBarUtil
import com.tj.power.supe.view.NumberAnimTextView
import com.umeng.analytics.MobclickAgent
import java.util.Date
import kotlinx.android.synthetic.main.sj_hh_activity_cooling_phone.*
import org.greenrobot.eventbus.EventBus

class PhoneHCoolingActivityCJSD : CJSDBaseActivity() {
    override fun setLayoutId(): Int {
        return R.layout.sj_hh_activity_cooling_phone

    }

    private val cdTimer: CountDownTimer = object : CountDownTimer(3000, 1000) {
        override fun onTick(millisUntilFinished: Long) {

        }

        override fun onFinish() {
            if (isFinishing) {
                return
            }
        }
    }

    /**
     * Consumes every back-key event, both down and up, so the hardware back key does not close
     * this screen while it is showing.
     */
    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        if (event.keyCode == KeyEvent.KEYCODE_BACK) {
            return true
        }
        return super.dispatchKeyEvent(event)
    }

    override fun initView(savedInstanceState: Bundle?) {
        MobclickAgent.onEvent(this, "paqlds_dcjw")
        // Cooled within the last five minutes: go straight to the result screen
        if ((Date().time - SPUtils.getInstance().getLong("cooling_time")) < 300000) {
            // For example, a cooling_time stored 120000 ms ago gives 120000 < 300000, so this
            // branch runs and sends the same extra as the animated path.
            intent = Intent(this, FinishActivityCJSD::class.java)
            intent.putExtra("from_statu", 11)
            cdTimer.cancel()
            startActivity(intent)
            this.finish()
        } else {
            StatusBarUtil.setPaddingSmart(this, rl_cooling)
            // Animates the displayed number from tem0 to tem over 5000 ms with ℃ appended; both
            // values come from the CJSDAConfig singleton.
            ntv_tem.setDuration(5000)
            ntv_tem.setNumberString(CJSDAConfig.getInstance().tem0.toString(), "" + CJSDAConfig.getInstance().tem)
            ntv_tem.setPostfixString("℃")
            ntv_tem.setOnEndLisenter(object : NumberAnimTextView.OnEndLisenter {
                override fun onEndListener() {
                    // Skips the hand-off when the activity is already finishing, so an animation
                    // that ends late does not open the result screen after the user has left.
                    if (isFinishing) {
                        return
                    }
                    intent = Intent(this@PhoneHCoolingActivityCJSD, FinishActivityCJSD::class.java)
                    intent.putExtra("from_statu", 11)
                    startActivity(intent)
                    this@PhoneHCoolingActivityCJSD.finish()
                }
            })
        }

    }

    override fun initData() {
        SPUtils.getInstance().put("cooling_time", Date().time)
        EventBus.getDefault().post(CJSDMessageWrap.getInstance("notifi"))
    }

    override fun onPause() {
        super.onPause()
        EventBus.getDefault().post(CJSDMessageWrap.getInstance("show"))
    }

    override fun onBackPressed() {
        super.onBackPressed()
        cdTimer.cancel()
        finish()
        Glide.with(this).pauseRequests()
    }
}
