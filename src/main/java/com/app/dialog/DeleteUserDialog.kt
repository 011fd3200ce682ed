/*
 * Confirmation dialog for withdrawing consent to the privacy policy and user agreement, built on
 * BaseDialog with no enter or exit animation and 0.8 width scale. Listeners are wired and the body
 * text is filled in init. Confirm runs the listener stored by setSureListen and then dismisses,
 * while cancel only dismisses.
 */
package com.app.dialog

import android.animation.AnimatorSet
import android.content.Context
import android.widget.TextView

import com.base.ui.dialog.BaseDialog
import com.common.span.SpanBuilder
import com.tj.power.superty.R

class DeleteUserDialog(context: Context) : BaseDialog(context) {


    override val contentViewId: Int
        get() = R.layout.dialog_delete_user

    override fun setWidthScale(): Float = 0.8f
    override fun setEnterAnim(): AnimatorSet? = null
    override fun setExitAnim(): AnimatorSet? = null

    /**
     * Stays null until setSureListen is called; confirm then just dismisses, because the call is
     * null-safe.
     */
    var onClickListen: OnClickListen? = null

    fun setSureListen(onClickListen: OnClickListen) {
        this.onClickListen = onClickListen
    }

    override fun init() {

        findViewById<TextView>(R.id.tv_sure).setOnClickListener {
            // The callback runs before dismiss, so it still sees the dialog as showing.
            onClickListen?.onClick()
            dismiss()
        }

        findViewById<TextView>(R.id.tv_cancel).setOnClickListener {
            dismiss()
        }

        // The app_name string resource is spliced into the fixed text three times, once per
        // sentence that names the app.
        SpanBuilder.with(findViewById<TextView>(R.id.tv_content))
            .append("撤销同意隐私政策及用户协议后，将清空当前所有信息并退出应用。如果您撤回对")
            .append(context.getString(R.string.app_name))
            .append("隐私政策的同意，我们将会停止收集您的个人信息，并按照法律规定删除应用所收集的个人信息，但其他法律法规对于个人信息保存期限有明确规定的除外。因为")
            .append(context.getString(R.string.app_name))
            .append("服务的提供依赖于必要的个人信息收集，如您撤销同意，则视为您不同意我们继续向您提供")
            .append(context.getString(R.string.app_name))
            .append("的服务。确定撤销?").create()

    }


    interface OnClickListen {
        fun onClick()
    }

}
