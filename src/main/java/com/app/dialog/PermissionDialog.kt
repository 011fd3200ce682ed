/*
 * Dialog that explains why a permission is needed before asking for it, using the same confirm and
 * cancel wiring as the other dialog. The type value picks the body text inside init. Confirm runs
 * the listener set by setOnClickAgree and then dismisses, while cancel only dismisses.
 */
package com.app.dialog

import android.animation.AnimatorSet
import android.content.Context
import android.widget.TextView

import com.base.ui.dialog.BaseDialog
import com.common.ext.onViewClick
import com.tj.power.superty.R

/**
 * type defaults to 0, which matches no branch in init, so the layout's own text is kept.
 */
class PermissionDialog(private val mContext: Context, var type: Int = 0) : BaseDialog(mContext) {


    override val contentViewId: Int
        get() = R.layout.js_dialog_permission
    override fun setEnterAnim(): AnimatorSet? = null
    override fun setExitAnim(): AnimatorSet? = null

    override fun setWidthScale(): Float = 0.8f

    /**
     * Null until setOnClickAgree is called; confirm then only dismisses.
     */
    var onClickListen: OnClickListen? = null

    fun setOnClickAgree(onClickListen: OnClickListen) {
        this.onClickListen = onClickListen
    }

    override fun init() {
        findViewById<TextView>(R.id.tv_sure).onViewClick {
            onClickListen?.onClick()
            dismiss()
        }

        findViewById<TextView>(R.id.tv_cancel).onViewClick {
            dismiss()
        }

        // 1: camera, 2: storage, 3: location
        when (type) {
            1 -> {
                findViewById<TextView>(R.id.tv_content)
                    .setText("需要访问您的“相机权限”，才能拍摄图片和视频，请开启权限，方便您继续使用功能")
            }

            2 -> {
                findViewById<TextView>(R.id.tv_content)
                    .setText("需要访问您的“存储权限”，提供全面的管理文件服务，请开启权限")
            }

            3 -> {
                findViewById<TextView>(R.id.tv_content)
                    .setText("需要获取位置权限")
            }

        }
    }


    interface OnClickListen {
        fun onClick()
    }

}
