/*
 * Lets the user pick one of four power modes and marks the stored choice by selecting one of four
 * images. Each mode tap first goes through checkAndRequestPermission. That method runs the chosen
 * action at once if the app can write system settings; otherwise it shows a dialog that sends the
 * user to the system grant screen, and keeps the action in pendingAction until onActivityResult
 * sees request 999. Mode 1 opens ModeCustomActivityCJSD. Modes 2 to 4 go through a confirm dialog
 * to refreshData, which writes brightness and rotation settings, stores each mode's flags in MMKV
 * and redraws the selection.
 */
package com.tj.power.supe.ui.home

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.location.LocationManager
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout

import com.tj.power.supe.R
import com.tj.power.supe.app.CJSDMyApplication
import com.tj.power.supe.dialog.CJSDModeSwitchDialog
import com.tj.power.supe.dialog.CJSDSettingPermissionDialog
import com.tj.power.supe.ui.base.CJSDBaseActivity
import com.tj.power.supe.util.MmkvUtil
import com.tj.power.supe.util.RxUtils
import com.tj.power.supe.util.StatusBarUtil
import com.tj.power.supe.util.ToastUtils

class ModeActivityCJSD : CJSDBaseActivity() {

    /**
     * Action waiting on the write-settings grant. It is set on every permission check, even when
     * the check runs it at once, and onActivityResult runs it only if canWrite is true after the
     * system screen returns.
     */
    private var pendingAction: (() -> Unit)? = null

    val permissions = arrayOf(Manifest.permission.WRITE_SETTINGS)

    override fun initView(savedInstanceState: Bundle?) {
        //沉浸式使用
        StatusBarUtil.setPaddingSmart(this, findViewById<RelativeLayout>(R.id.rl_top))
        StatusBarUtil.darkMode(this)

        MmkvUtil.set("isFirst1", true)

        //返回
        findViewById<ImageView>(R.id.iv_back).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                finish()
            }
        })
    }

    override fun setLayoutId(): Int {
        return R.layout.sj_activity_mode
    }

    override fun initData() {
        RxUtils.doubleClick(findViewById(R.id.ll_mode1), object : RxUtils.OnEvent {
            override fun onEventClick() {
                showModeDialog(1)
            }
        })
        RxUtils.doubleClick(findViewById(R.id.ll_mode2), object : RxUtils.OnEvent {
            override fun onEventClick() {
                showModeDialog(2)
            }
        })
        RxUtils.doubleClick(findViewById(R.id.ll_mode3), object : RxUtils.OnEvent {
            override fun onEventClick() {
                showModeDialog(3)
            }
        })
        RxUtils.doubleClick(findViewById(R.id.ll_mode4), object : RxUtils.OnEvent {
            override fun onEventClick() {
                showModeDialog(4)
            }
        })

        refreshUI()

    }

    private fun checkAndRequestPermission(then: (() -> Unit)? = null) {
        this.pendingAction = then
        val hasPermission = Settings.System.canWrite(CJSDMyApplication.CONTEXT)
        if (!hasPermission) {
            // Once the user has refused in the dialog, the dialog is not shown again from here.
            // Only a toast points to the system settings, and the waiting action is not run.
            if (MmkvUtil.getBoolean("isRefuse")) {
                ToastUtils.showLong("请到设置-应用-权限管理中开启修改系统设置权限")
                return
            }
            val settingPermissionDialog = CJSDSettingPermissionDialog(this)
            settingPermissionDialog.onClickListen = object : CJSDSettingPermissionDialog.OnClickListen {
                override fun onClickAgree() {
                    // The package URI opens the write-settings page for this app itself rather
                    // than the general list.
                    val intent = Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS, Uri.parse("package:" + packageName))
                    startActivityForResult(intent, 999)
                }

                override fun onClickRefuse() {
                    // Kept in MMKV, so the refusal holds across launches.
                    MmkvUtil.set("isRefuse",true)
                }

            }
            settingPermissionDialog.show()
        } else {
            then?.invoke()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // resultCode is not used here; the grant is checked again with canWrite instead.
        if (requestCode == 999) {
            if (Settings.System.canWrite(CJSDMyApplication.CONTEXT)) {
                pendingAction?.invoke()
            } else {
                ToastUtils.showLong("此功能需要开启权限才可使用")
            }
        } else if (requestCode == 1002) {
            // Returning from the custom screen marks mode 1. refreshData has no branch for 1, so
            // it only stores mode_type and redraws the selection, leaving the custom screen's
            // settings as they were.
            refreshData(1)
        }
    }

    private fun showModeDialog(type: Int) {
        when (type) {
            1 -> {
                checkAndRequestPermission {
                    startActivityForResult(Intent(this, ModeCustomActivityCJSD::class.java), 1002)
                }
            }
            2, 3, 4 -> {
                checkAndRequestPermission {
                    val modeSwitchDialog = CJSDModeSwitchDialog(this, type)
                    modeSwitchDialog.onClickListen = object : CJSDModeSwitchDialog.OnClickListen {
                        // position comes from the dialog and is passed on as the mode number;
                        // refreshData changes settings only for 2, 3 and 4.
                        override fun onClickAgree(position: Int) {
                            refreshData(position)
                        }
                    }
                    modeSwitchDialog.show()
                }
            }
        }
    }

    @SuppressLint("WrongConstant")
    internal fun refreshData(position: Int) {
        // Stored before any system change, so refreshUI at the end shows this mode even for a
        // position with no branch.
        MmkvUtil.set("mode_type", position)
        when (position) {
            2 -> {
                // Modes 2 and 3 switch to automatic brightness and store light_level 4, which
                // ModeCustomActivityCJSD shows as its automatic slider position 255.
                Settings.System.putInt(contentResolver, Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC)
                MmkvUtil.set("light_level", 4)
                // Modes 2 and 3 differ only in this vibration flag: true here, false in mode 3.
                MmkvUtil.set("shock", true)
                MmkvUtil.set("synchro", false)
                MmkvUtil.set("bluetooth", false)
                Settings.System.putInt(contentResolver, Settings.System.ACCELEROMETER_ROTATION, 0)
                MmkvUtil.set("screen_rotation", false)
                val locationManager = getSystemService(Context.LOCATION_SERVICE) as LocationManager
                val statusOfGPS = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                // GPS is not switched directly; when the GPS provider is on, the user is sent to
                // the system location screen under request code 1001.
                if (statusOfGPS) {
                    val callGPSSettingIntent = Intent()
                    callGPSSettingIntent.action = Settings.ACTION_LOCATION_SOURCE_SETTINGS
                    startActivityForResult(callGPSSettingIntent, 1001)
                }
            }
            3 -> {
                Settings.System.putInt(contentResolver, Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC)
                MmkvUtil.set("light_level", 4)
                MmkvUtil.set("shock", false)
                MmkvUtil.set("synchro", false)
                MmkvUtil.set("bluetooth", false)
                Settings.System.putInt(contentResolver, Settings.System.ACCELEROMETER_ROTATION, 0)
                MmkvUtil.set("screen_rotation", false)
                val locationManager = getSystemService(Context.LOCATION_SERVICE) as LocationManager
                val statusOfGPS = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                if (statusOfGPS) {
                    val callGPSSettingIntent = Intent()
                    callGPSSettingIntent.action = Settings.ACTION_LOCATION_SOURCE_SETTINGS
                    startActivityForResult(callGPSSettingIntent, 1001)
                }
            }
            4 -> {
                Settings.System.putInt(contentResolver, Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL)
                // Mode 4 fixes manual brightness at 63. In the custom screen 63/64 gives level 0,
                // which matches the light_level stored next, and level 0 maps back to slider
                // position 0*64+63 = 63.
                Settings.System.putInt(contentResolver, Settings.System.SCREEN_BRIGHTNESS, 63)
                MmkvUtil.set("light_level", 0)
                MmkvUtil.set("shock", false)
                MmkvUtil.set("synchro", false)
                MmkvUtil.set("bluetooth", false)
                Settings.System.putInt(contentResolver, Settings.System.ACCELEROMETER_ROTATION, 0)
                MmkvUtil.set("screen_rotation", false)

                val locationManager = getSystemService(Context.LOCATION_SERVICE) as LocationManager
                val statusOfGPS = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                if (statusOfGPS) {
                    val callGPSSettingIntent = Intent()
                    callGPSSettingIntent.action = Settings.ACTION_LOCATION_SOURCE_SETTINGS
                    startActivityForResult(callGPSSettingIntent, 1001)
                }
            }
        }
        refreshUI()
    }

    private fun refreshUI() {
        // Each image is selected only when mode_type equals its number, so at most one shows as
        // chosen, and none if the stored value is outside 1 to 4.
        findViewById<ImageView>(R.id.image_mode1).setSelected(MmkvUtil.getInt("mode_type") == 1)
        findViewById<ImageView>(R.id.image_mode2).setSelected(MmkvUtil.getInt("mode_type") == 2)
        findViewById<ImageView>(R.id.image_mode3).setSelected(MmkvUtil.getInt("mode_type") == 3)
        findViewById<ImageView>(R.id.image_mode4).setSelected(MmkvUtil.getInt("mode_type") == 4)
    }
}
