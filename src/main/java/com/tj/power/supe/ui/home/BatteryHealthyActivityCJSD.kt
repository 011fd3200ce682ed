/*
 * Shows a battery health screen fed by two LiveData streams from KSDBatteryViewModel. Connection
 * events set the charging or discharging label together with the stored percent. Change events
 * fill in health, charge count, voltage, temperature and current. The change observer acts only
 * when the percent differs from the stored value, then replays the latest connection event so the
 * label picks up the new percent. For that reason the connection observer is kept as a named local
 * rather than passed inline.
 */
package com.tj.power.supe.ui.home

import android.annotation.SuppressLint
import android.content.Context
import android.os.BatteryManager
import android.os.Build
import android.os.Bundle

import androidx.lifecycle.ViewModelProviders

import com.tj.power.supe.R
import com.tj.power.supe.model.CJSDBatteryConnectEvent
import com.tj.power.supe.ui.base.CJSDBaseActivity
import com.tj.power.supe.util.MmkvUtil
import com.tj.power.supe.util.StatusBarUtil
import com.tj.power.supe.vm.KSDBatteryViewModel

import kotlinx.android.synthetic.main.sj_activity_battery_healthy.*

class BatteryHealthyActivityCJSD : CJSDBaseActivity() {
    // Starts at -1, so the first change event always differs and fills every view.
    private var percent = -1
    // Holds the latest connection state written by the connection observer.
    private var isConnected = false

    @SuppressLint("SetTextI18n")
    override fun initView(savedInstanceState: Bundle?) {
        StatusBarUtil.setPaddingSmart(this, findViewById(R.id.rl_top))
        StatusBarUtil.darkMode(this)

        // ViewModelProviders.of(this) scopes the view model to this activity, so both observers
        // below read the same LiveData instances.
        val batteryViewModel = ViewModelProviders.of(this).get(KSDBatteryViewModel::class.java)
        // This observer is named so the change handler can call onChanged on it directly with the
        // current connection value.
        val connectObserver = androidx.lifecycle.Observer<CJSDBatteryConnectEvent> {
            isConnected = it.isConnected
            if (isConnected) {
                // Uses the last stored percent; the change handler below refreshes it on each new
                // level.
                tv_percent.text = "正在充电：$percent%"
                tv_charging_way.text = "充电中"
            } else {
                tv_percent.text = "正在放电：$percent%"
                tv_charging_way.text = "放电中"
            }
        }
        batteryViewModel.batteryConnectEventMutableLiveData.observe(this, connectObserver)
        // Events whose percent equals the stored one are ignored entirely. For example, a
        // temperature change at a steady 80% leaves every view unchanged until the level moves.
        batteryViewModel.batteryChangeEventMutableLiveData.observe(this, androidx.lifecycle.Observer { it ->
            if (percent != it.percent) {
                percent = it.percent
                // Replays the last connection value so the label changes from 79% to 80% at once.
                // Before any connection event arrives, the value is null and the label is not
                // written here.
                batteryViewModel.batteryConnectEventMutableLiveData.value?.let { connectObserver.onChanged(it) }
                // Only GOOD and COLD count as healthy. Any other value, including unknown ones,
                // falls into the "poor" branch with the red styling.
                when (it.batteryHealth) {
                    BatteryManager.BATTERY_HEALTH_GOOD -> {
                        tv_health.text = "优秀"
                        tv_healthy_state.text = "优秀"
                        ll_health.setBackgroundResource(R.drawable.shape_primary_r20)
                        iv_healthy.setImageResource(R.mipmap.iv_battery_healthy_zan)
                    }
                    BatteryManager.BATTERY_HEALTH_COLD -> {
                        tv_health.text = "良好"
                        tv_healthy_state.text = "良好"
                        ll_health.setBackgroundResource(R.drawable.shape_primary_r20)
                        iv_healthy.setImageResource(R.mipmap.iv_battery_healthy_zan)
                    }
                    else -> {
                        tv_health.text = "较差"
                        tv_healthy_state.text = "较差"
                        ll_health.setBackgroundResource(R.drawable.shape_healthy_red)
                        iv_healthy.setImageResource(R.mipmap.iv_battery_healthy_zan_red)
                    }
                }
                // The count is read from MMKV under open_power_charging_count; this screen only
                // reads it and never changes it.
                tv_charging_count.text = "${MmkvUtil.getInt("open_power_charging_count")}次"
                tv_voltage.text = it.batteryVoltage
                tv_temp.text = "${it.batteryTem}°C"

                val batteryManager = getSystemService(Context.BATTERY_SERVICE) as BatteryManager?
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    // CURRENT_NOW is reported in microamperes. Integer division by 1000 gives
                    // whole milliamperes, and abs drops the sign, so -1,234,567 is shown as
                    // 1234mA.
                    val chargeCurrent: Long = batteryManager!!.getLongProperty(BatteryManager.BATTERY_PROPERTY_CURRENT_NOW)
                    tv_electricity.text = Math.abs(chargeCurrent / 1000).toString() + "mA"
                }
            }
        })

        iv_back.setOnClickListener {
            finish()
        }
    }

    override fun initData() {
    }

    override fun setLayoutId(): Int {
        return R.layout.sj_activity_battery_healthy
    }
}
