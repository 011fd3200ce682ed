/*
 * Shows the location-permission prompt from a fixed layout and reports only the confirm button to
 * a listener set by the caller; the close icon and cancel just dismiss.
 */
package com.tj.power.supe.dialog

import android.animation.AnimatorSet
import android.content.Context
import android.widget.ImageView
import android.widget.TextView
import com.tj.power.supe.R
import com.tj.power.supe.ext.click

class CJSDLocationPermissionDialog(private val mContext: Context) : CJSDBaseDialog(mContext) {

    /**
     * Set this before the user taps confirm; while it is null, the confirm tap only dismisses.
     */
    var onClickListen: OnClickListen? = null

    override fun getContentViewId(): Int {
        return R.layout.sj_dialog_location_permission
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
        click(findViewById<ImageView>(R.id.iv_close)) { dismiss() }
        click(findViewById<TextView>(R.id.tv_sure)) {
            // The listener runs before dismiss, so the caller acts while the dialog is still
            // showing.
            onClickListen?.onClickAgree()
            dismiss()
        }
        click(findViewById<TextView>(R.id.tv_cancel)) {
            dismiss()
        }
    }

    interface OnClickListen {
        fun onClickAgree()
    }
}
