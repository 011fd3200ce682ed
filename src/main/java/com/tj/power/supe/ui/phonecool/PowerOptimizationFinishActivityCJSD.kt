/*
 * Shows the result of a battery optimization. It has the estimated remaining time plus a random
 * bonus, the total minutes added so far, a count of days, live battery details and a cooling
 * entry. The type extra from the scan screen decides whether this visit's bonus is added to the
 * stored addtime total. The day counter compares the saved start_detection_time with today through
 * isToday. Battery fields are filled from KSDBatteryViewModel's LiveData each time it emits. The
 * cooling row becomes clickable only when the last cooling was at least 30 minutes ago.
 */
package com.tj.power.supe.ui.phonecool

import android.content.Intent
import android.os.BatteryManager
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import com.tj.power.supe.R
import com.tj.power.supe.conf.CJSDAConfig
import com.tj.power.supe.ui.base.CJSDBaseActivity
import com.tj.power.supe.util.MmkvUtil
import com.tj.power.supe.util.RxUtils
import com.tj.power.supe.util.StatusBarUtil
import com.tj.power.supe.vm.KSDBatteryViewModel

import kotlinx.android.synthetic.main.activity_power_optimizaiton_finish.*

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Random

class PowerOptimizationFinishActivityCJSD : CJSDBaseActivity() {
    override fun setLayoutId(): Int {
        return R.layout.activity_power_optimizaiton_finish
    }

    override fun initView(savedInstanceState: Bundle?) {
        StatusBarUtil.setPaddingSmart(this, rl_top)
        tv_title.text = "耗电优化"
        iv_back.setOnClickListener { finish() }
        // nextInt(16) returns 0 to 15, so the bonus is 15 to 30 minutes.
        val bonusMinutes = Random().nextInt(16) + 15
        if (CJSDAConfig.getInstance().saveTime > 0) {
            // Split saveTime into hours and minutes, then add the bonus. For example, 3.75 h with
            // bonusMinutes = 20 gives 45 + 20 = 65 minutes, shown as 4小时5分钟. Minutes reach at most
            // 59 + 30, so one carry is enough.
            var hours = CJSDAConfig.getInstance().saveTime.toInt()
            var minutes = ((CJSDAConfig.getInstance().saveTime - hours) * 60)
                .toInt() + bonusMinutes
            if (minutes >= 60) {
                minutes -= 60
                hours++
            }
            val text = "预计可用" + hours.toString() + "小时" + minutes.toString() + "分钟"
            val spannableString = SpannableString(text)
            // The prefix "预计可用" and the units "小时" and "分钟" are shrunk to 16dp and, below,
            // coloured grey, so the numbers stand out.
            spannableString.setSpan(
                AbsoluteSizeSpan(16, true), 0,
                text.indexOf("用", 0, false) + 1,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            spannableString.setSpan(
                AbsoluteSizeSpan(16, true),
                text.indexOf("小", 0, false),
                text.indexOf("时", 0, false) + 1,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            spannableString.setSpan(
                AbsoluteSizeSpan(16, true),
                text.indexOf("分", 0, false),
                text.indexOf("钟", 0, false) + 1,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            spannableString.setSpan(
                ForegroundColorSpan(resources.getColor(R.color.color_666666)),
                0, text.indexOf("用", 0, false) + 1,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            spannableString.setSpan(
                ForegroundColorSpan(resources.getColor(R.color.color_666666)),
                text.indexOf("小", 0, false), text.indexOf("时", 0, false) + 1,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            spannableString.setSpan(
                ForegroundColorSpan(resources.getColor(R.color.color_666666)),
                text.indexOf("分", 0, false), text.indexOf("钟", 0, false) + 1,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            tv_available_time.text = spannableString
            // Only a visit after a full scan (type 1) adds to the total; the 15-minute shortcut
            // passes 0 and adds nothing.
            if (intent.getIntExtra("type", 0) == 1) {
                MmkvUtil.set("addtime", MmkvUtil.getInt("addtime") + bonusMinutes)
            }
            // The total is shown in minutes below 60, and as hours and minutes from 60 on, so 95
            // shows 1小时35分钟. None of this runs when saveTime is not positive.
            if (MmkvUtil.getInt("addtime") < 60) {
                ("延长可用时间：${MmkvUtil.getInt("addtime")}分钟").also { tv_add_time.text = it }
            } else if (MmkvUtil.getInt("addtime") > 0) {
                ("延长可用时间：" + MmkvUtil.getInt("addtime") / 60 + "小时" + MmkvUtil.getInt("addtime") % 60 + "分钟").also {
                    tv_add_time.text =
                        it
                }
            }
        }
        // 天数：首次或上次检测不在今天时加1
        var powerDay = MmkvUtil.getInt("power_day")
        if (powerDay == 0){
            powerDay++
            MmkvUtil.set("power_day",powerDay)
        }else if (!isToday()){
            powerDay++
            MmkvUtil.set("power_day",powerDay)
        }
        tv_day.text = powerDay.toString()

        // The observer is bound to this activity's lifecycle, so updates stop when the activity is
        // destroyed.
        val viewModel = ViewModelProviders.of(this)
            .get(KSDBatteryViewModel::class.java)
        viewModel.batteryChangeEventMutableLiveData.observe(this, Observer {
            // Every health code other than GOOD and COLD shows 较差.
            if (it.batteryHealth == BatteryManager.BATTERY_HEALTH_GOOD) {
                tv_health.text = "优秀"
            } else if (it.batteryHealth == BatteryManager.BATTERY_HEALTH_COLD) {
                tv_health.text = "良好"
            } else {
                tv_health.text = "较差"
            }

            // The technology and voltage strings are shown as received; the temperature is skipped
            // when null or empty.
            tv_technology.text = it.technology
            it.batteryTem?.apply {
                if (isNotEmpty()) {
                    // The progress is twice the temperature, so 36.5 fills 73, while the text
                    // drops the fraction and shows 36℃.
                    circle_progress.setProgress(toFloat() * 2, true)
                    tv_temp.text = "${toFloat().toInt()}℃"
                    tv_temp_one.text = "${toFloat().toInt()}"
                    // The latest reading is saved in the shared config for use elsewhere.
                    CJSDAConfig.getInstance().tem = toDouble()
                }
            }
            tv_voltage.text = it.batteryVoltage

        })
        // If the last cooling was less than 30 minutes ago, the row shows an optimal state and
        // gets no click handler.
        val sinceCooling = Date().time - MmkvUtil.getLong("start_cooling_time")
        if (sinceCooling < 30 * 60 * 1000) {
            ly_cooling_bg.setBackgroundResource(R.drawable.shape_main_8)
            tv_cooling.text = "已是最优状态"
            tv_cooling.setTextColor(resources.getColor(R.color.colorAccent))
        } else {
            // Otherwise a tap is routed through RxUtils.doubleClick2 to open
            // PhoneCoolingActivityCJSD.
            RxUtils.doubleClick2(tv_cooling, object : RxUtils.OnEvent {
                override fun onEventClick() {
                    startActivity(
                        Intent(
                            this@PowerOptimizationFinishActivityCJSD,
                            PhoneCoolingActivityCJSD::class.java
                        )
                    )
                }
            })
        }
    }

    override fun initData() {
    }

    /**
     * Checks whether the saved start_detection_time falls on the current calendar day in the
     * default time zone.
     */
    private fun isToday():Boolean{
        val  detectionTime = MmkvUtil.getLong("start_detection_time")
        // With no saved time it reports today, so the day counter is not increased.
        if (detectionTime == 0L)return true
        // The timestamp is formatted as yyyyMMdd, and fixed slices of that string give the year,
        // month and day.
        val dateString =
            SimpleDateFormat("yyyyMMdd").format(detectionTime)
        val year = dateString.substring(0,4).toInt()
        val month = dateString.substring(4,6).toInt()
        val day = dateString.substring(6,8).toInt()
        val currentDate: Calendar = Calendar.getInstance()
        if (year != currentDate.get(Calendar.YEAR)){
            return false
        }
        // Calendar.MONTH counts from zero, hence the +1 to match the month from the formatted
        // string.
        if (month != currentDate.get(Calendar.MONTH) + 1){
            return false
        }
        if (day != currentDate.get(Calendar.DAY_OF_MONTH)){
            return false
        }
        return true
    }


}
