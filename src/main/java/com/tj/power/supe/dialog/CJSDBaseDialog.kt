/*
 * Base for the app's dialogs: subclasses supply the layout, a width share, optional enter and exit
 * animators and an init hook, and the base applies them at create, start and dismiss.
 */
package com.tj.power.supe.dialog

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.ViewGroup
import android.view.Window

/**
 * The content view is set when the dialog is first shown, and init() runs right after it.
 */
abstract class CJSDBaseDialog(context: Context) : Dialog(context) {

    abstract fun getContentViewId(): Int

    abstract fun setEnterAnim(): AnimatorSet?

    abstract fun setExitAnim(): AnimatorSet?

    /**
     * Dialog width as a share of the screen width.
     */
    abstract fun setWidthScale(): Float

    abstract fun init()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        // Set before init(), which looks up views in this layout; requestWindowFeature above only
        // takes effect before content is set.
        setContentView(getContentViewId())
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // For example, a scale of 0.8 on a screen 1080 pixels wide gives 864 pixels, and the
        // height wraps the content.
        window?.setLayout(
            (context.resources.displayMetrics.widthPixels * setWidthScale()).toInt(),
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        init()
    }

    override fun onStart() {
        super.onStart()
        // Runs on each onStart, so an enter animation plays every time the dialog is shown again.
        setEnterAnim()?.let {
            it.setTarget(window?.decorView)
            it.start()
        }
    }

    override fun dismiss() {
        val exitAnim = setExitAnim()
        if (exitAnim == null) {
            super.dismiss()
            return
        }
        exitAnim.setTarget(window?.decorView)
        // The real dismiss waits for the exit animation to end; calling super avoids running this
        // override a second time.
        exitAnim.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                super@CJSDBaseDialog.dismiss()
            }
        })
        exitAnim.start()
    }
}
