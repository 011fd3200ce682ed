/*
 * Confirmation dialog for deleting checked files: init wires the confirm and cancel buttons and
 * writes the file count into the message, and confirm notifies the listener before dismissing.
 */
package com.veldaren.vbfnd

import android.animation.AnimatorSet
import android.content.Context
import android.widget.TextView
import com.common.ext.onClick
import com.common.ui.base.BaseDialog
import com.tj.power.superty.R

class DeleteFileDialog(private val mContext: Context, var size: Int = 0) : BaseDialog(mContext) {

    var onClickListen: OnClickListen? = null

    override fun init() {
        findViewById<TextView>(R.id.tv_sure).onClick {
            // With no listener set, confirm only dismisses.
            onClickListen?.onConfirm()
            dismiss()
        }
        findViewById<TextView>(R.id.tv_cancel).onClick { dismiss() }
        // size is read only here, so it must be set before init runs; a size of 3 puts 3 into the
        // message.
        findViewById<TextView>(R.id.tv_content).text =
            "您勾选了" + size + "个文件，是否确认删除？"
    }

    fun setOnClickAgree(onClickListen: OnClickListen) {
        this.onClickListen = onClickListen
    }

    interface OnClickListen {
        fun onConfirm()
    }

    override val contentViewId: Int
        get() = R.layout.yh_dialog_delete_file

    override fun setEnterAnim(): AnimatorSet? = null

    override fun setExitAnim(): AnimatorSet? = null

    override fun setWidthScale() = 0.8f
}
