/*
 * Shows a dialog telling the user where to enable a permission in the system settings, with this
 * app's name inserted into the path. A type of 1 gives the SMS text; any other type gives the
 * storage text. The confirm button opens this app's details page in the system settings and then
 * closes the dialog. Cancel only closes it.
 */
package com.tj.power.supe.ui.ring

import android.animation.AnimatorSet
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.widget.TextView
import com.tj.power.supe.R
import com.tj.power.supe.dialog.CJSDBaseDialog
import com.tj.power.supe.ext.click
import com.tj.power.supe.util.SpanUtils

class CJSDPermissionWarningDialogBL(private val activity: Activity, private var type: Int) :
    CJSDBaseDialog(activity) {

    /**
     * Passing no type gives 0, which shows the storage-permission text.
     */
    constructor(activity: Activity) : this(activity, 0)

    override fun init() {

        if (type == 1) {
            SpanUtils.with(findViewById<TextView>(R.id.tv_content))
                .append("在【设置】>【应用程序】>【")
                .append(activity.getString(R.string.app_name))
                .append("】>【信息】> 启用发送短信 ")
                .create()
        } else {
            SpanUtils.with(findViewById<TextView>(R.id.tv_content))
                .append("在【设置】>【应用程序】>【")
                .append(activity.getString(R.string.app_name))
                .append("】>【权限】>【存储】中启用储存权限 ")
                .create()
        }

        findViewById<TextView>(R.id.tv_sure).click {
            //跳转直接App程序  获取权限
            val intent = Intent("android.settings.APPLICATION_DETAILS_SETTINGS")
            // The package-scheme URI built from this app's own package name makes the settings
            // screen open on this app's page.
            intent.data = Uri.fromParts("package", activity.packageName, null)
            activity.startActivity(intent)
            dismiss()
        }

        findViewById<TextView>(R.id.tv_cancel).click {
            dismiss()
        }

    }

    override fun setWidthScale(): Float {
        return 1f
    }

    override fun setEnterAnim(): AnimatorSet? {
        return null
    }

    override fun setExitAnim(): AnimatorSet? {
        return null
    }

    override fun getContentViewId(): Int {
        return R.layout.mp_dialog_permission_warn
    }
}
