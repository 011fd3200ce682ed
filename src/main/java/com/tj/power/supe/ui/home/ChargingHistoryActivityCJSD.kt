/*
 * Shows the battery level, an estimate of the time to full charge or of the remaining run time,
 * and a grid calendar of the current month. Two LiveData streams from KSDBatteryViewModel drive
 * the estimate. The connect observer writes the estimate text from the cached percent. The change
 * observer updates that percent and then runs the connect observer again with the latest
 * connection value, so the estimate follows the level. The calendar is a seven-column grid of -1
 * placeholders followed by the day numbers. Its header counts the entries returned by
 * ChargingHistoryUtils.getHistorys().
 */
package com.tj.power.supe.ui.home

import android.content.Intent
import android.os.Bundle
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.GridLayoutManager
import com.tj.power.supe.R
import com.tj.power.supe.adapter.CJSDChargingHistoryAdapter
import com.tj.power.supe.model.CJSDBatteryChangeEvent
import com.tj.power.supe.model.CJSDBatteryConnectEvent
import com.tj.power.supe.ui.base.CJSDBaseActivity
import com.tj.power.supe.util.ChargingHistoryUtils
import com.tj.power.supe.util.MmkvUtil
import com.tj.power.supe.util.RxUtils
import com.tj.power.supe.util.StatusBarUtil
import com.tj.power.supe.vm.KSDBatteryViewModel
import kotlinx.android.synthetic.main.sj_activity_charging_history.*
import java.util.ArrayList
import java.util.Calendar
import java.util.Date
import kotlin.math.abs
import kotlin.math.roundToInt

/**
 * 充电历史
 */
class ChargingHistoryActivityCJSD : CJSDBaseActivity() {
    /**
     * Starts at -1, which no battery event is expected to carry, so the first change event always
     * passes the inequality check and fills the views.
     */
    private var percent: Int = -1
    private var isConnected: Boolean = false

    override fun initData() {

    }

    override fun setLayoutId(): Int {
        return R.layout.sj_activity_charging_history
    }

    override fun initView(savedInstanceState: Bundle?) {
        StatusBarUtil.setPaddingSmart(this, findViewById(R.id.rl_top))
        StatusBarUtil.darkMode(this)
        // Writes the same flag and value that the charging screen writes when it starts.
        MmkvUtil.set("isFirst1",true)
        val batteryViewModel = ViewModelProviders.of(this@ChargingHistoryActivityCJSD).get(KSDBatteryViewModel::class.java)
        RxUtils.doubleClick(findViewById(R.id.iv_phono_info), object : RxUtils.OnEvent  {
            /**
             * 被点击了
             */
            override fun onEventClick() {
                startActivity(Intent(this@ChargingHistoryActivityCJSD,PhoneDetailActivityCJSD::class.java))
            }
        })
        val connectObserver = Observer<CJSDBatteryConnectEvent> {
            isConnected = it.isConnected
            if (isConnected) {
                if (percent == 100) {
                    tv_time.text = "已充满"
                } else {
                    // The charging estimate assumes 10 minutes per missing percent; at 40% this is
                    // 60*10/60 = 10.0 hours, shown as "10小时0分钟".
                    tv_time.text = "预计需要${getTime((100 - percent)*10f/60)}充满"
                }
            } else {
                if (percent == 100) {
                    tv_time.text = "已充满"
                } else {
                    // The run-time estimate also assumes 10 minutes per percent; at 40% this is
                    // 400/60 ≈ 6.67 hours, shown as "6小时40分钟".
                    tv_time.text = "预计可用${getTime(percent*10f/60)}"
                }
            }
        }
        batteryViewModel.batteryConnectEventMutableLiveData.observe(this, connectObserver)

        batteryViewModel.batteryChangeEventMutableLiveData.observe(this, Observer<CJSDBatteryChangeEvent> {
                // The views are only updated when the level actually changes; the estimate is
                // worked out again from the new level.
                if (percent != it.percent) {
                    percent = it.percent
                    tv_percent.text = "$percent%"
                    battery3.setProgress(percent)
                    // Recomputes the estimate for the new level; if no connect event has been
                    // posted yet, the value is null and this step is skipped.
                    batteryViewModel.batteryConnectEventMutableLiveData.value?.let { connectObserver.onChanged(it) }
                }
        })



        iv_back.setOnClickListener {
            finish()
        }

        // Seven columns, so each row of the grid is one week.
        recycle_view.layoutManager = GridLayoutManager(this, 7)
        val adapter = CJSDChargingHistoryAdapter()
        recycle_view.adapter = adapter
        val cal: Calendar = Calendar.getInstance()
        cal.time = Date()
        val month: Int = cal.get(Calendar.MONTH) + 1
        tv_month.text = "${month}月健康充电${ChargingHistoryUtils.getHistorys().size}天"
        val max: Int =  cal.getActualMaximum(Calendar.DAY_OF_MONTH);//获取本月最大天数
        cal.set(Calendar.DAY_OF_MONTH, cal.getActualMinimum(Calendar.DAY_OF_MONTH))//设置为1号,当前日期既为本月第一天
        // Calendar.DAY_OF_WEEK runs from SUNDAY = 1 to SATURDAY = 7, so the value is the first
        // day's column plus one.
        val begin: Int = cal.get(Calendar.DAY_OF_WEEK)
        val dayDataArrays: MutableList<Int> = ArrayList()
        // 本月第一天之前的空位
        for (n in 0..begin - 1) {
            // Skipping n = 0 adds begin - 1 placeholders; if the month starts on a Wednesday (4),
            // three -1 cells fill Sunday to Tuesday.
            if (n > 0) {
                dayDataArrays.add(-1)
            }
        }

        for (i in 1 .. max) {
            dayDataArrays.add(i)
        }

        adapter.setNewInstance(dayDataArrays)
    }

    /**
     * The whole hours come from the integer part of hours, and the minutes come from the
     * fraction times 60, rounded. For example, 4.5 gives "4小时30分钟".
     */
    private fun getTime(hours :Float): String {
        val wholeHours: Int = hours.toInt()
        // abs keeps both parts unsigned for negative input: -0.5 gives 0 hours and -30 minutes,
        // shown as "0小时30分钟".
        return "${abs(wholeHours)}小时${abs(((hours - wholeHours)*60).roundToInt())}分钟"
    }
}
