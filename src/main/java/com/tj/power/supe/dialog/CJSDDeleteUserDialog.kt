/*
 * Asks the user to confirm withdrawing consent to the privacy policy and user agreement. It builds
 * the explanation text with the app name inserted into it and passes only the confirmation on to a
 * listener.
 */
package com.tj.power.supe.dialog

import android.animation.AnimatorSet
import android.content.Context
import android.widget.TextView
import com.tj.power.supe.R
import com.tj.power.supe.ext.click
import com.tj.power.supe.util.SpanUtils

class CJSDDeleteUserDialog(context: Context) : CJSDBaseDialog(context) {

    var onClickListen: OnClickListen? = null

    override fun getContentViewId(): Int {
        return R.layout.sj_dialog_delete_user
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
     * Cancel dismisses without calling the listener, so onClickSure is reached only through the
     * sure button.
     */
    override fun init() {
        findViewById<TextView>(R.id.tv_sure).click {
            onClickListen?.onClickSure()
            dismiss()
        }
        findViewById<TextView>(R.id.tv_cancel).click {
            dismiss()
        }
        // SpanUtils appends the pieces in order, and create() puts the joined text into
        // tv_content. The app name is read from string resources at each of its three insertion
        // points.
        SpanUtils.with(findViewById<TextView>(R.id.tv_content))
            .append("撤销同意隐私政策及用户协议后，将清空当前所有信息并退出应用。如果您撤回对")
            .append(context.getString(R.string.app_name))
            .append("隐私政策的同意，我们将会停止收集您的个人信息，并按照法律规定删除应用所收集的个人信息，但其他法律法规对于个人信息保存期限有明确规定的除外。因为")
            .append(context.getString(R.string. app_name)) .append("服务的提供依赖于必要的个人信息收集，如您撤销同意，则视为您不同意我们继续向您提供") .append(context.getString(R.string. app_name)).append("的服务。确定撤销?")
            .create()
    }

    /**
     * Has the same effect as assigning onClickListen directly, and replaces any listener set
     * earlier.
     */
    fun setSureListen(onClickListen: OnClickListen) {
        this.onClickListen = onClickListen
    }

    interface OnClickListen {
        fun onClickSure()
    }
}
