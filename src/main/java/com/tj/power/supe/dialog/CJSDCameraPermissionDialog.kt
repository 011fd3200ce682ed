/*
 * Shows a dialog that explains why camera access is requested and reports the user's choice to an
 * optional listener.
 */
package com.tj.power.supe.dialog

import android.animation.AnimatorSet
import android.content.Context
import android.widget.ImageView
import android.widget.TextView
import com.tj.power.supe.R
import com.tj.power.supe.ext.click

class CJSDCameraPermissionDialog(private val mContext: Context) : CJSDBaseDialog(mContext) {

    /**
     * May be null, in which case every button only dismisses the dialog.
     */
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

    /**
     * Sure and cancel call the listener before dismissing. The close icon dismisses without any
     * callback, so a listener gets neither agree nor refuse when the user closes the dialog this
     * way.
     */
    override fun init() {
        findViewById<TextView>(R.id.tv_content).text =
            "相机权限：获取摄像头像素参数值。如你拒绝授权，则无法获取到摄像头像素参数值，您的使用体验将显著降低，但这不影响您的继续使用"
        findViewById<ImageView>(R.id.iv_close).click {
            dismiss()
        }
        findViewById<TextView>(R.id.tv_sure).click {
            onClickListen?.onClickAgree()
            dismiss()
        }
        findViewById<TextView>(R.id.tv_cancel).click {
            onClickListen?.onClickRefuse()
            dismiss()
        }
    }

    interface OnClickListen {
        fun onClickAgree()
        fun onClickRefuse()
    }
}
