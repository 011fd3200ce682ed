/*
 * Dialog that shows a song's title and singer, a close icon and two action buttons. Through the
 * CJSDBaseDialog hooks it takes its layout, a width scale of 1 and no enter or exit animation.
 * Each action button forwards the tap to the Listener given to setButtonListener and then
 * dismisses.
 */
package com.tj.power.supe.ui.ring

import android.animation.AnimatorSet
import android.app.Activity
import android.widget.ImageView
import android.widget.TextView

import com.tj.power.supe.R
import com.tj.power.supe.dialog.CJSDBaseDialog
import com.tj.power.supe.ext.click

/**
 * 设置铃声
 */
class CJSDRingSettingDialogBL (private val activity: Activity,private var bean: CJSDColumnListBean.Data? = null): CJSDBaseDialog(activity) {
    private var mListener:Listener? = null

    override fun getContentViewId(): Int {
        return R.layout.dialog_ring_setting
    }

    override fun setWidthScale(): Float {
        return 1f
    }

    override fun setEnterAnim(): AnimatorSet? {
        return null
    }

    /**
     * A null bean leaves both text views empty. Each action runs the listener before dismiss, so
     * with no listener set a tap only closes the dialog.
     */
    override fun init() {
        findViewById<TextView>(R.id.tv_song_name).text = bean?.title
        findViewById<TextView>(R.id.tv_song_author).text = bean?.singer
        findViewById<ImageView>(R.id.iv_close).setOnClickListener {
            dismiss()
        }
        findViewById<TextView>(R.id.tv_set_cl).setOnClickListener {
            mListener?.onSetCl()
            dismiss()
        }
        findViewById<TextView>(R.id.tv_set_ring).click {
            mListener?.onSetRing()
            dismiss()
        }
    }

    override fun setExitAnim(): AnimatorSet? {
      return null
    }

    /**
     * 提供给用户的，回调机制
     */
    fun setButtonListener(listener: Listener?) {
        mListener = listener
    }

    interface Listener{
        fun onSetCl()

        fun onSetRing()
    }
}
