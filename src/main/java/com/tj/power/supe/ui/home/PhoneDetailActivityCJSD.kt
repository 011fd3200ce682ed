/*
 * Screen listing the device's model, maker, Android version, screen size and battery level, all
 * read once when the data is set up.
 */
package com.tj.power.supe.ui.home

import android.content.Intent
import android.content.IntentFilter
import android.os.BatteryManager
import android.os.Build
import android.os.Bundle
import android.util.DisplayMetrics
import android.widget.ImageView
import android.widget.TextView
import com.tj.power.supe.R
import com.tj.power.supe.ui.base.CJSDBaseActivity
import com.tj.power.supe.util.StatusBarUtil
import kotlin.math.sqrt

/**
 * 手机信息
 */
class PhoneDetailActivityCJSD : CJSDBaseActivity() {
    override fun setLayoutId(): Int = R.layout.sj_activity_phone_detail

    override fun initView(savedInstanceState: Bundle?) {
        StatusBarUtil.setPaddingSmart(this, findViewById(R.id.rl_top))
        findViewById<ImageView>(R.id.iv_back).setOnClickListener { finish() }
    }

    override fun initData() {
        findViewById<TextView>(R.id.tv_model).text = Build.MODEL
        findViewById<TextView>(R.id.tv_brand).text = Build.MANUFACTURER
        findViewById<TextView>(R.id.tv_android).text = "Android ${Build.VERSION.RELEASE}（API ${Build.VERSION.SDK_INT}）"
        val dm: DisplayMetrics = resources.displayMetrics
        // The diagonal comes from pixels over dpi on each axis: 1080/400 and 2340/400 give 2.7 and
        // 5.85 inches, which makes about 6.4.
        val inch = sqrt((dm.widthPixels / dm.xdpi).let { it * it } + (dm.heightPixels / dm.ydpi).let { it * it })
        findViewById<TextView>(R.id.tv_screen).text =
            "${dm.widthPixels}×${dm.heightPixels}  ${String.format("%.1f", inch)}英寸"
        // With a null receiver nothing is registered; the call only returns the last sticky
        // battery broadcast, or null if there is none.
        val battery = registerReceiver(null, IntentFilter(Intent.ACTION_BATTERY_CHANGED))
        if (battery != null) {
            val level = battery.getIntExtra(BatteryManager.EXTRA_LEVEL, 0)
            val scale = battery.getIntExtra(BatteryManager.EXTRA_SCALE, 100)
            // The level is scaled to a percentage, so 45 on a scale of 50 gives 90, and integer
            // division drops any remainder.
            findViewById<TextView>(R.id.tv_battery).text =
                "${level * 100 / scale}%  ${battery.getStringExtra(BatteryManager.EXTRA_TECHNOLOGY) ?: ""}"
        }
    }
}
