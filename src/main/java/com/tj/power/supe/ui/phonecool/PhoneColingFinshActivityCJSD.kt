/*
 * Shows the result screen after a cooling run. The "type" intent extra picks between a "nothing to
 * optimize" state (0, also used when the extra is absent) and a "cooled" state (any other value).
 * It then observes battery events from KSDBatteryViewModel. On each event it updates the percent
 * text, the circle and wave progress views and a five-band battery icon. For a non-zero type it
 * also rewrites the cooled-degrees message.
 */
package com.tj.power.supe.ui.phonecool

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.ViewModelProviders
import com.tj.power.supe.R
import com.tj.power.supe.conf.CJSDAConfig
import com.tj.power.supe.ui.base.CJSDBaseActivity
import com.tj.power.supe.util.StatusBarUtil
import com.tj.power.supe.vm.KSDBatteryViewModel
import java.util.Random

class PhoneColingFinshActivityCJSD : CJSDBaseActivity() {
    override fun setLayoutId(): Int {
        return R.layout.activity_phone_coling_finish
    }

    override fun initView(savedInstanceState: Bundle?) {
        StatusBarUtil.setPaddingSmart(this, findViewById(R.id.rl_top))
        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            finish()
        }

        // PhoneCoolingActivityCJSD sends type 0 when its short path finishes, which happens when
        // the last cooling completed under 30 minutes ago. It sends type 1 after the full scan.
        if (intent.getIntExtra("type", 0) == 0) {
            findViewById<TextView>(R.id.tv_tip).visibility = View.GONE
            findViewById<TextView>(R.id.tv_tem).text = "无可优化项目，稍后再来吧～"
            findViewById<ImageView>(R.id.iv_tip).setImageResource(R.mipmap.iv_coling_finish_one)
        }

        val batteryViewModel =
            ViewModelProviders.of(this).get(KSDBatteryViewModel::class.java)
        batteryViewModel.getBatteryChangeEventMutableLiveData()
            .observe(this) { t ->
                val percent = t.percent
                findViewById<TextView>(R.id.tv_electricity).text = t.percent.toString() + "%"
                findViewById<CJSDCircleProgressView>(R.id.circle_progress).setProgress(
                    t.percent.toFloat(),
                    true
                )
                findViewById<CJSDWaveProgress>(R.id.main_wp).value = t.percent.toFloat()
                findViewById<CJSDWaveProgress>(R.id.main_wp).setMaxValue(100f)
                // The bands are inclusive. For example, 20 gives ic_battery_one, 21 gives
                // ic_battery_two, 95 gives ic_battery_three and 96 gives ic_battery_four. A
                // negative percent matches no branch, so the icon stays unchanged.
                if (percent in 0..4) {
                    //显示空电池
                    findViewById<ImageView>(R.id.iv_electricity).setImageResource(R.mipmap.ic_battery)
                } else if (percent in 5..20) {
                    //显示低电
                    findViewById<ImageView>(R.id.iv_electricity)
                        .setImageResource(R.mipmap.ic_battery_one)
                } else if (percent in 21..50) {
                    //显示中等电量
                    findViewById<ImageView>(R.id.iv_electricity)
                        .setImageResource(R.mipmap.ic_battery_two)
                } else if (percent in 51..95) {
                    //显示高电量
                    findViewById<ImageView>(R.id.iv_electricity)
                        .setImageResource(R.mipmap.ic_battery_three)
                } else if (percent > 95) {
                    //显示满电
                    findViewById<ImageView>(R.id.iv_electricity)
                        .setImageResource(R.mipmap.ic_battery_four)
                }
                // This runs on every battery emission, so a fresh random figure can replace the
                // earlier one while the screen is open.
                if (intent.getIntExtra("type", 0) != 0) {
                    var cooledDegrees = 0
                    // nextInt(2) returns 0 or 1. A temperature of 30–40 therefore shows 1 or 2
                    // degrees, and above 40 shows 4 or 5. Below 30 it shows 0 degrees.
                    if (CJSDAConfig.getInstance().tem.toInt() in 30..40) {
                        cooledDegrees = 1 + Random().nextInt(2)
                    } else if (CJSDAConfig.getInstance().tem.toInt() > 40) {
                        cooledDegrees = 4 + Random().nextInt(2)
                    }
                    findViewById<TextView>(R.id.tv_tem).text = "成功降温$cooledDegrees°C"
                }

            }
    }

    override fun initData() {


    }
}
