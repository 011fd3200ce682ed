/*
 * Shows a mode-switch confirmation and fills its title and icon states from the mode number given
 * at construction. On confirm it hands that same number back to the listener. init wires the close
 * and confirm buttons first, then applies the view states for the mode.
 */
package com.tj.power.supe.dialog

import android.animation.AnimatorSet
import android.content.Context
import android.widget.ImageView
import android.widget.TextView
import com.tj.power.supe.R
import com.tj.power.supe.ext.click

/**
 * mType picks the branch in init and is echoed to onClickAgree; only 2, 3 and 4 change the views.
 */
class CJSDModeSwitchDialog(private val mContext: Context, private val mType: Int) : CJSDBaseDialog(mContext) {

    var onClickListen: OnClickListen? = null

    override fun getContentViewId(): Int {
        return R.layout.sj_dialog_mode_switch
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
            // Passes mType unchanged, so a dialog built with 3 reports 3.
            onClickListen?.onClickAgree(mType)
            dismiss()
        }

        // Any other mType matches no branch, so the title and images keep their layout values,
        // though both buttons still work.
        when (mType) {
            2 -> {
                findViewById<TextView>(R.id.tv_title).text = "智能省电模式"
                // Types 2 and 3 put image_1 at drawable level 4 and type 4 puts it at level 0;
                // image_2 is selected only for type 2, and image_3 to image_6 are unselected in
                // every branch.
                findViewById<ImageView>(R.id.image_1).setImageLevel(4)
                findViewById<ImageView>(R.id.image_2).isSelected = true
                findViewById<ImageView>(R.id.image_3).isSelected = false
                findViewById<ImageView>(R.id.image_4).isSelected = false
                findViewById<ImageView>(R.id.image_5).isSelected = false
                findViewById<ImageView>(R.id.image_6).isSelected = false
            }
            3 -> {
                findViewById<TextView>(R.id.tv_title).text = "超长待机模式"
                findViewById<ImageView>(R.id.image_1).setImageLevel(4)
                findViewById<ImageView>(R.id.image_2).isSelected = false
                findViewById<ImageView>(R.id.image_3).isSelected = false
                findViewById<ImageView>(R.id.image_4).isSelected = false
                findViewById<ImageView>(R.id.image_5).isSelected = false
                findViewById<ImageView>(R.id.image_6).isSelected = false
            }
            4 -> {
                findViewById<TextView>(R.id.tv_title).text = "睡眠模式"
                findViewById<ImageView>(R.id.image_1).setImageLevel(0)
                findViewById<ImageView>(R.id.image_2).isSelected = false
                findViewById<ImageView>(R.id.image_3).isSelected = false
                findViewById<ImageView>(R.id.image_4).isSelected = false
                findViewById<ImageView>(R.id.image_5).isSelected = false
                findViewById<ImageView>(R.id.image_6).isSelected = false
            }
        }
    }

    interface OnClickListen {
        fun onClickAgree(type: Int)
    }
}
