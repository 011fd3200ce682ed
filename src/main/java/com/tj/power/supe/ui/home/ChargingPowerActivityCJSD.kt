/*
 * Charging screen that shows the current battery level as text, a gauge and an icon chosen by
 * level band, together with the time to full charge. It records every level change through
 * ChargingHistoryUtils.updateHistory. It observes the same two KSDBatteryViewModel streams as the
 * history screen. A disconnect event closes the screen with result code 401, the same code that
 * the back icon and the system back action set. Each setup of the view also adds one to a counter
 * stored in MMKV.
 */
package com.tj.power.supe.ui.home

import android.content.Intent
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.style.AbsoluteSizeSpan
import android.view.View
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.tj.power.supe.R
import com.tj.power.supe.conf.CJSDAConfig
import com.tj.power.supe.model.CJSDBatteryChangeEvent
import com.tj.power.supe.model.CJSDBatteryConnectEvent
import com.tj.power.supe.ui.base.CJSDBaseActivity
import com.tj.power.supe.util.ChargingHistoryUtils
import com.tj.power.supe.util.MmkvUtil
import com.tj.power.supe.util.StatusBarUtil
import com.tj.power.supe.vm.KSDBatteryViewModel
import kotlinx.android.synthetic.main.sj_activity_charging_power.*
import kotlin.math.abs
import kotlin.math.roundToInt

/**
 * 正在充电
 */
class ChargingPowerActivityCJSD : CJSDBaseActivity() {


    override fun initData() {

    }

    override fun setLayoutId(): Int {
        return R.layout.sj_activity_charging_power
    }

    override fun initView(savedInstanceState: Bundle?) {
        MmkvUtil.set("isFirst1",true)
        iv_back.setOnClickListener {
            // Result code 401 is set before finishing, so the launching screen gets the same code
            // whichever way this screen closes.
            setResult(401, Intent())
            finish()
        }
        StatusBarUtil.setPaddingSmart(this, findViewById(R.id.rl_battery))
        MmkvUtil.set("open_power_charging_count", MmkvUtil.getInt("open_power_charging_count")+1)
        val batteryViewModel = ViewModelProviders.of(this@ChargingPowerActivityCJSD).get(KSDBatteryViewModel::class.java)
        // LiveData delivers its current value when observing starts, so a stored disconnected
        // state closes the screen at once.
        batteryViewModel.batteryConnectEventMutableLiveData.observe(this, Observer<CJSDBatteryConnectEvent> {
            if (!it.isConnected) {
                setResult(401, Intent())
                finish()
            }
        })

        batteryViewModel.batteryChangeEventMutableLiveData.observe(this, Observer<CJSDBatteryChangeEvent> {
            val percent = it.percent
            tv_electricity.text = "${it.percent}%"
            main_wp.setValue(it.percent)
            main_wp.setMaxValue(100F)
            // Bands are 0–4, 5–20, 21–50, 51–95 and above 95; a negative percent matches none of
            // them, and the previous icon stays.
            when {
                percent in 0..4 -> {
                    iv_electricity.setImageResource(R.mipmap.ic_battery)
                }
                percent in 5..20 -> {
                    iv_electricity.setImageResource(R.mipmap.ic_battery_one)
                }
                percent in 21..50 -> {
                    iv_electricity.setImageResource(R.mipmap.ic_battery_two)
                }
                percent in 51..95 -> {
                    iv_electricity.setImageResource(R.mipmap.ic_battery_three)
                }
                percent > 95 -> {
                    iv_electricity.setImageResource(R.mipmap.ic_battery_four)
                }
            }
            if (percent != 100) {
                // Type 0 only formats the text and does not write saveTime. At 70% the value is
                // 30*10/60 = 5.0 hours, giving "5小时0分钟".
                val time = getTime((100 - percent) * 10F / 60, 0)
                val span = SpannableString(time)
                val absoluteSizeSpan = AbsoluteSizeSpan(14, true)
                val absoluteSizeSpan1 = AbsoluteSizeSpan(14, true)
                // Each span covers the first occurrence of the unit characters, and +1 includes
                // the second one; in "5小时0分钟", 小 is at 1 and 时 at 2, so the span covers 1 to 3.
                span.setSpan(absoluteSizeSpan, span.indexOf("小", 0, false), (span.indexOf("时", 0, false)) + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                span.setSpan(absoluteSizeSpan1, span.indexOf("分", 0, false), (span.indexOf("钟", 0, false)) + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                tv_available_time.text = span
                tv_available_time.visibility = View.VISIBLE
                tv_tip.text = "充电预估"
            } else {
                tv_available_time.visibility = View.GONE
                tv_tip.text = "已充满"
            }
            // Runs on every change event, including at 100%, with the current wall-clock time.
            ChargingHistoryUtils.updateHistory(System.currentTimeMillis(), percent)
        })
    }

    /**
     * Only type 1 also stores the raw hours in CJSDAConfig.saveTime; the only call in this class
     * passes 0.
     */
    private fun getTime(hours :Float, type: Int): String {
        val wholeHours: Int = hours.toInt()
        val minutes: Int = ((hours - wholeHours)*60).roundToInt()
        if (type == 1) {
            CJSDAConfig.getInstance().saveTime = hours
        }
        return "${abs(wholeHours)}小时${abs(minutes)}分钟"
    }

    override fun onBackPressed() {
        setResult(401, Intent())
        finish()
        super.onBackPressed()

    }



}
