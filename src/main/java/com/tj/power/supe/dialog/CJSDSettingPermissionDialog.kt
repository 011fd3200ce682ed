/*
 * Shows the settings-permission prompt and reports both choices to a listener set by the caller:
 * confirm calls onClickAgree, cancel calls onClickRefuse, and each then dismisses.
 */
package com.tj.power.supe.dialog

import android.animation.AnimatorSet
import android.content.Context
import android.widget.ImageView
import android.widget.TextView
import com.tj.power.supe.R
import com.tj.power.supe.ext.click

class CJSDSettingPermissionDialog(private val mContext: Context) : CJSDBaseDialog(mContext) {

    var onClickListen: OnClickListen? = null

    override fun getContentViewId(): Int {
        return R.layout.sj_dialog_setting_permission
    }

    override fun setEnterAnim(): AnimatorSet? {
        return null
    }

    override fun setExitAnim(): AnimatorSet? {
        return null
    }

    override fun setWidthScale(): Float {
        return 0.8f
    }

    override fun init() {
        // Closing with the icon dismisses without any callback, so the listener hears neither
        // agree nor refuse.
        click(findViewById<ImageView>(R.id.iv_close)) { dismiss() }
        click(findViewById<TextView>(R.id.tv_sure)) {
            onClickListen?.onClickAgree()
            dismiss()
        }
        click(findViewById<TextView>(R.id.tv_cancel)) {
            // Refuse is reported before dismiss; with no listener set, the tap only closes the
            // dialog.
            onClickListen?.onClickRefuse()
            dismiss()
        }
    }

    interface OnClickListen {
        fun onClickAgree()
        fun onClickRefuse()
    }
}
