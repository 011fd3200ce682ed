/*
 * Permission-denied tip dialog whose title and instructions depend on dialogType: 1 is camera, 2
 * is storage and 3 is location. One button opens this app's system settings page and the other
 * closes the dialog. dialogType and context are mutable fields that initView reads when it runs,
 * so the values in place at that moment decide the text. The context is used both for the app name
 * shown in the instructions and to launch the settings screen.
 */
package app.ui.dialog

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.TextView

import com.common.ui.base.BaseDialog
import com.tj.power.superty.R

class PermissionTipDialog(context: Context, dialogType: Int) : BaseDialog(context) {
    private var clickListener: ClickCallback? = null
    /**
     * Mutable copy of the constructor argument; setDialogType replaces it and initView reads it.
     */
    private var dialogType: Int = dialogType
    /**
     * Nullable and replaceable through setContext; initView reads the app name from it through
     * safe calls.
     */
    private var context: Context? = context
    fun getContextValue(): Context? = this.context

    fun getDialogType(): Int = this.dialogType

    fun setClickListenerOrNull(onClickListen: ClickCallback?) {
        this.clickListener = onClickListen
    }

    fun setContext(context: Context?) {
        this.context = context
    }

    fun setDialogType(dialogType: Int) {
        this.dialogType = dialogType
    }

    override fun getLayoutId(): Int = R.layout.qt_dialog_permission_tip_wm

    override fun getWidthScale(): Float = 0.8f

    override fun getShowAnimator(): Nothing? = null

    override fun getDismissAnimator(): Nothing? {
        return null
    }

    @SuppressLint("SetTextI18n")
    override fun initView() {
        // Values other than 1, 2 or 3 set no text, so the title and content keep whatever the
        // layout defines.
        if (this.dialogType == 1) {
            findViewById<TextView>(R.id.permission_tip_wm_title).text = "无法使用相机"
            val permissionTipWmContent = findViewById<TextView>(R.id.permission_tip_wm_content)
            val contextValue = this.context
            // The app name string is taken from the com.qq.e R class, not from this app's R.
            val appName = contextValue?.resources?.getString(com.qq.e.R.string.app_name)
            permissionTipWmContent.text = "在【设置】>【应用程序】>【${appName}】>【权限】>【相机】中启用照相机"
        } else if (this.dialogType == 2) {
            findViewById<TextView>(R.id.permission_tip_wm_title).text = "无法使用存储权限"
            val permissionTipWmContent = findViewById<TextView>(R.id.permission_tip_wm_content)
            val contextValue = this.context
            val appName = contextValue?.resources?.getString(com.qq.e.R.string.app_name)
            permissionTipWmContent.text = "在【设置】>【应用程序】>【${appName}】>【权限】>【存储】中启用照片存储权限"
        } else if (this.dialogType == 3) {
            findViewById<TextView>(R.id.permission_tip_wm_title).text = "无法使用位置权限"
            val permissionTipWmContent = findViewById<TextView>(R.id.permission_tip_wm_content)
            val contextValue = this.context
            val appName = contextValue?.resources?.getString(com.qq.e.R.string.app_name)
            permissionTipWmContent.text = "在【设置】>【应用程序】>【${appName}】>【权限】>【位置】中启用位置权限"
        }

        // bt_cancle triggers the settings action, while bt_quit only dismisses the dialog.
        findViewById<TextView>(R.id.bt_cancle).setOnClickListener {
            onSettingsClick(it)
        }
        findViewById<TextView>(R.id.bt_quit).setOnClickListener {
            onQuitClick(it)
        }
    }

    // Opens the system settings page of this app; the stored context must be an Activity
    fun onSettingsClick(view: View) {
        val intent = Intent()
        // This action, combined with a URI of the form package:<name>, shows the app details
        // settings screen for that package.
        intent.action = "android.settings.APPLICATION_DETAILS_SETTINGS"
        val contextValue = this.context
        intent.data = Uri.fromParts("package", (contextValue as Activity).packageName, null)

        val contextValue2 = this.context
        (contextValue2 as Activity).startActivity(intent)
        // Dismiss runs after startActivity, so the dialog closes once the settings screen has been
        // requested.
        dismiss()
    }

    fun onQuitClick(view: View) {
        dismiss()
    }

    fun setClickListener(onClickListen: ClickCallback?) {
        this.clickListener = onClickListen
    }

    fun getClickListener(): ClickCallback? = this.clickListener

    interface ClickCallback {
        fun onClick()
    }
}
