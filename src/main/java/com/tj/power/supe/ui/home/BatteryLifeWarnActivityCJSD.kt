/*
 * Shows a battery-life warning screen and sets the MMKV flag isFirst1 to true on entry. The back
 * button only closes the screen. The check button opens BatteryHealthyActivityCJSD and then
 * finishes this activity.
 */
package com.tj.power.supe.ui.home

import android.content.Intent
import android.os.Bundle

import com.tj.power.supe.R
import com.tj.power.supe.ui.base.CJSDBaseActivity
import com.tj.power.supe.util.MmkvUtil
import com.tj.power.supe.util.RxUtils
import com.tj.power.supe.util.StatusBarUtil

import kotlinx.android.synthetic.main.sj_activity_battery_life_warn.*

class BatteryLifeWarnActivityCJSD : CJSDBaseActivity() {


    override fun initView(savedInstanceState: Bundle?) {
        StatusBarUtil.setPaddingSmart(this, findViewById(R.id.rl_top))
        StatusBarUtil.darkMode(this)
        MmkvUtil.set("isFirst1", true)

        iv_back.setOnClickListener {
            finish()
        }

        RxUtils.doubleClick(tv_jiance, object:RxUtils.OnEvent{
            override fun onEventClick() {
                startActivity(Intent(this@BatteryLifeWarnActivityCJSD, BatteryHealthyActivityCJSD::class.java))
                // Finishing after the start removes the warning from the back stack, so leaving
                // the health screen does not return here.
                finish()
            }
        })
    }

    override fun initData() {
    }

    override fun setLayoutId(): Int {
        return R.layout.sj_activity_battery_life_warn
    }
}
