/*
 * A full-screen dimmed dialog explaining why one permission is requested, chosen by code: "0" for
 * device and "1" for storage. show fills in the text only after super.show(), because onCreate,
 * which sets the layout, runs during the first show. dismiss records that this code's hint was
 * closed, and any later show call on the same instance then does nothing.
 */
package com.tj.power.supe.ui.splash

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.Log
import android.view.KeyEvent
import android.view.WindowManager
import android.widget.TextView

import com.tj.power.supe.R

class CJSDPermissionDialog(context: Context, private var code: String?) : Dialog(context) {
    /**
     * The flags belong to one instance, so a newly created dialog shows each hint again.
     */
    private var isDeviceDismissed = false
    private var isStorageDismissed = false
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.sj_splash_dialog_permission)
        window!!.setBackgroundDrawable(ColorDrawable(Color.parseColor("#80000000")))
        window!!.setLayout(WindowManager.LayoutParams.MATCH_PARENT,
            WindowManager.LayoutParams.MATCH_PARENT)
    }

    /**
     * A null code, or any code other than "0" or "1", leaves the layout text unchanged.
     */
    private fun initView() {
        if (code != null) {
            when (code) {
                "0" -> {
                    val permissionName: TextView = findViewById(R.id.tv_permission_name)
                    permissionName.setText("设备权限")
                    val permissionContent = findViewById<TextView>(R.id.tv_permission_content)
                    permissionContent.setText("用于识别设备，进行设备安全保障等功能")
                }

                "1" -> {
                    val permissionName: TextView = findViewById(R.id.tv_permission_name)
                    permissionName.setText("存储权限")
                    val permissionContent: TextView = findViewById(R.id.tv_permission_content)
                    permissionContent.setText("用于缓存图片，存储相关必要信息")
                }
                else -> {}
            }
        }
    }

    /**
     * Consumes every key, so back never closes the dialog; it finishes the owner activity when one
     * exists.
     */
    public override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (getOwnerActivity() != null) {
                getOwnerActivity()!!.finish()
            }
        }
        return true
    }

    // Each permission hint is shown only until it has been dismissed once
    public override fun show() {
        Log.e("Permissdialog", "show:" + System.currentTimeMillis() + " code = " + code)
        if (code != null) {
            when (code) {
                "0" -> if (!isDeviceDismissed) {
                    super.show()
                    initView()
                }
                "1" -> if (!isStorageDismissed) {
                    super.show()
                    initView()
                }
                else -> {}
            }
        }
    }

    /**
     * The flag is set before super.dismiss, so it becomes true even if that code's hint was never
     * shown; other codes only dismiss.
     */
    public override fun dismiss() {
        Log.e("Permissdialog", "dismiss:" + System.currentTimeMillis() + " code = " + code)
        if (code != null) {
            when (code) {
                "0" -> isDeviceDismissed = true
                "1" -> isStorageDismissed = true
                else -> {}
            }
        }
        super.dismiss()
    }
}
