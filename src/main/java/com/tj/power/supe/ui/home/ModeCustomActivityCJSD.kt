/*
 * Custom power mode screen with a brightness slider and switches for vibration, sync, Bluetooth,
 * auto-rotation and location, each shown as a selected or unselected button. Each toggle reads its
 * flag from MMKV, flips it and sets its button to the new value. Brightness and rotation also
 * write Settings.System, while sync and Bluetooth only store their flags. refreshUI rebuilds the
 * screen from the same MMKV keys that ModeActivityCJSD's preset modes write, and location state is
 * read from the GPS provider each time rather than stored.
 */
package com.tj.power.supe.ui.home

import android.content.Context
import android.content.Intent
import android.location.LocationManager
import android.os.Bundle
import android.os.Vibrator
import android.provider.Settings
import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.SeekBar

import com.tj.power.supe.R
import com.tj.power.supe.ui.base.CJSDBaseActivity
import com.tj.power.supe.util.MmkvUtil
import com.tj.power.supe.util.RxUtils
import com.tj.power.supe.util.StatusBarUtil

class ModeCustomActivityCJSD : CJSDBaseActivity() {

    override fun initView(savedInstanceState: Bundle?) {
        //沉浸式使用
        StatusBarUtil.setPaddingSmart(this, findViewById(R.id.rl_top))
        StatusBarUtil.darkMode(this)

        //返回
        findViewById<ImageView>(R.id.iv_back).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                finish()
            }
        })
        //亮度调节
        findViewById<SeekBar>(R.id.seekbar).setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                // 255 means automatic brightness (level 4). Any other progress becomes the manual
                // brightness value with a level of progress/64, so 0–63 gives 0, 64–127 gives 1,
                // 128–191 gives 2 and 192–254 gives 3.
                if (progress == 255) {
                    MmkvUtil.set("light_level", 4)
                    Settings.System.putInt(contentResolver, Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC)
                } else {
                    Settings.System.putInt(contentResolver, Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL)
                    Settings.System.putInt(contentResolver, Settings.System.SCREEN_BRIGHTNESS, progress)
                    MmkvUtil.set("light_level", progress / 64)
                }
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {

            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {

            }

        })
        //震动
        RxUtils.doubleClick2(findViewById(R.id.iv_check_2), object : RxUtils.OnEvent {
            override fun onEventClick() {
                val shock = MmkvUtil.getBoolean("shock")
                // Vibrates for 1500 ms only when the switch is being turned on; turning it off is
                // silent.
                if (!shock) {
                    val vibrator = getSystemService(VIBRATOR_SERVICE) as Vibrator
                    vibrator.vibrate(1500)
                }
                MmkvUtil.set("shock", !shock)
                findViewById<ImageButton>(R.id.iv_check_2).setSelected(!shock)
            }
        })
        //自动同步
        RxUtils.doubleClick2(findViewById(R.id.iv_check_3), object : RxUtils.OnEvent {
            override fun onEventClick() {
                val synchro = MmkvUtil.getBoolean("synchro")
                // Only the flag and the button change; no system sync setting is touched here.
                MmkvUtil.set("synchro", !synchro)
                findViewById<ImageButton>(R.id.iv_check_3).setSelected(!synchro)
            }
        })
        //蓝牙模式
        RxUtils.doubleClick2(findViewById(R.id.iv_check_4), object : RxUtils.OnEvent {
            override fun onEventClick() {
                val bluetooth = MmkvUtil.getBoolean("bluetooth")
                MmkvUtil.set("bluetooth", !bluetooth)
                findViewById<ImageButton>(R.id.iv_check_4).setSelected(!bluetooth)
            }
        })
        //自动旋转
        RxUtils.doubleClick2(findViewById(R.id.iv_check_5), object : RxUtils.OnEvent {
            override fun onEventClick() {
                val screenRotation = MmkvUtil.getBoolean("screen_rotation")
                // The system rotation setting follows the flag's new value: 1 turns rotation on
                // and 0 turns it off.
                if (!screenRotation) {
                    Settings.System.putInt(contentResolver, Settings.System.ACCELEROMETER_ROTATION, 1)
                } else {
                    Settings.System.putInt(contentResolver, Settings.System.ACCELEROMETER_ROTATION, 0)
                }
                MmkvUtil.set("screen_rotation", !screenRotation)
                findViewById<ImageButton>(R.id.iv_check_5).setSelected(!screenRotation)
            }
        })
        //定位
        RxUtils.doubleClick2(findViewById(R.id.iv_check_6), object : RxUtils.OnEvent {
            override fun onEventClick() {
                // Location is not toggled from here. The button only opens the system location
                // screen, and its state is refreshed in onActivityResult.
                val callGPSSettingIntent = Intent()
                callGPSSettingIntent.action = Settings.ACTION_LOCATION_SOURCE_SETTINGS
                startActivityForResult(callGPSSettingIntent, 1001)
            }
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Request 1001 is the return from the location screen. The button then follows whether the
        // GPS provider is on, whatever the result code.
        if (requestCode == 1001) {
            val locationManager = getSystemService(Context.LOCATION_SERVICE) as LocationManager
            val statusOfGPS = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
            findViewById<ImageButton>(R.id.iv_check_6).setSelected(statusOfGPS)
        }
    }

    override fun setLayoutId(): Int {
        return R.layout.sj_activity_mode_custom
    }

    override fun initData() {
        refreshUI()
    }

    private fun refreshUI() {
        //获取亮度数值
        val progress: Int = MmkvUtil.getInt("light_level")
        if (progress == 4) {
            // Setting progress in code fires onProgressChanged, so this also writes the system
            // brightness settings. Level 2 gives 2*64+63 = 191, and 191/64 = 2 again; level 3 stops
            // at 254, below the 255 that means automatic.
            findViewById<SeekBar>(R.id.seekbar).progress = 255
        } else {
            findViewById<SeekBar>(R.id.seekbar).progress = minOf(progress * 64 + 63, 254)
        }
        // Writes back the level read above, because the slider change set just before may have
        // stored a recomputed value.
        MmkvUtil.set("light_level", progress)
        //获取震动状态
        findViewById<ImageButton>(R.id.iv_check_2).setSelected(MmkvUtil.getBoolean("shock"))
        //获取同步状态
        findViewById<ImageButton>(R.id.iv_check_3).setSelected(MmkvUtil.getBoolean("synchro"))
        //获取蓝牙状态
        findViewById<ImageButton>(R.id.iv_check_4).setSelected(MmkvUtil.getBoolean("bluetooth"))
        //获取自动旋转状态
        findViewById<ImageButton>(R.id.iv_check_5).setSelected(MmkvUtil.getBoolean("screen_rotation"))
        //定位
        val locationManager = getSystemService(Context.LOCATION_SERVICE) as LocationManager
        val statusOfGPS = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
        // Shows the live GPS provider state, not a stored flag.
        findViewById<ImageButton>(R.id.iv_check_6).setSelected(statusOfGPS)
    }
}
