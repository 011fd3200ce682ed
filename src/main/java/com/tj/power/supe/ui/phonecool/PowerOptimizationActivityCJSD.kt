/*
 * Shows a three-second battery scan screen, then opens PowerOptimizationFinishActivityCJSD.
 * initView reads the stored start_detection_time. If the last scan began less than 15 minutes ago,
 * it goes straight to the result page with type 0. Otherwise it records a new start time, shows
 * the saved-time estimate and starts a countdown. When the countdown ends, it opens the result
 * page with type 1, which lets that page add bonus minutes, and closes itself.
 */
package com.tj.power.supe.ui.phonecool

import android.content.Intent
import android.os.Bundle
import android.os.CountDownTimer
import android.text.Spannable
import android.text.SpannableString
import android.text.style.AbsoluteSizeSpan

import com.tj.power.supe.R
import com.tj.power.supe.conf.CJSDAConfig
import com.tj.power.supe.ui.base.CJSDBaseActivity
import com.tj.power.supe.util.MmkvUtil
import com.tj.power.supe.util.StatusBarUtil

import kotlinx.android.synthetic.main.activity_power_optimization.*

import java.util.Date

class PowerOptimizationActivityCJSD : CJSDBaseActivity() {
    override fun setLayoutId(): Int {
        return R.layout.activity_power_optimization
    }

    override fun initView(savedInstanceState: Bundle?) {
        MmkvUtil.set("isFirst", true)
        val date = Date()
        // 15 分钟内已检测过，直接进入结果页
        if (date.time - MmkvUtil.getLong("start_detection_time") < 15 * 60 * 1000) {
            startActivity(
                Intent(
                    this,
                    PowerOptimizationFinishActivityCJSD::class.java
                ).putExtra("type", 0)
            )
            finish()
        } else {
            StatusBarUtil.setPaddingSmart(this, rl_battery)
            // The whole hours and the fraction times 60 are joined, so a saveTime of 2.5 gives
            // "2h30m".
            val timeText =
                (CJSDAConfig.getInstance().saveTime.toInt().toString() + "h" + ((CJSDAConfig.getInstance().saveTime - CJSDAConfig.getInstance().saveTime.toInt()) * 60)
                    .toInt()).toString() + "m"
            // The unit letters "h" and "m" are set to 16dp; the digits keep the style from the
            // layout.
            if (CJSDAConfig.getInstance().saveTime > 0) {
                val spannableString =
                    SpannableString(timeText)
                spannableString.setSpan(
                    AbsoluteSizeSpan(16, true),
                    timeText.indexOf("h", 0, false),
                    timeText.indexOf("h", 0, false) + 1,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                spannableString.setSpan(
                    AbsoluteSizeSpan(16, true),
                    timeText.indexOf("m", 0, false),
                    timeText.indexOf("m", 0, false) + 1,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                tv_available_time.setText(spannableString)
            }
            // The start time is saved before the countdown starts, so entering again within 15
            // minutes takes the shortcut even if this scan was cut short.
            MmkvUtil.set("start_detection_time", Date().time)
            cdTimer.start()
        }
    }

    override fun initData() {
    }

    /**
     * Left empty so that the back key cannot interrupt the scan.
     */
    override fun onBackPressed() {
    }

    override fun onDestroy() {
        super.onDestroy()
        cdTimer.cancel()
    }

    /**
     * The countdown lasts 3000 ms and ticks every 1000 ms; only onFinish does any work.
     */
    private val cdTimer: CountDownTimer =
        object : CountDownTimer(3000, 1000) {
            override fun onFinish() {
                // Stops the result page from opening after the activity has already started
                // closing.
                if (isFinishing)return
                startActivity(
                    Intent(
                        this@PowerOptimizationActivityCJSD,
                        PowerOptimizationFinishActivityCJSD::class.java
                    ).putExtra("type", 1)
                )
                finish()
            }

            override fun onTick(millisUntilFinished: Long) {
            }
        }

}
