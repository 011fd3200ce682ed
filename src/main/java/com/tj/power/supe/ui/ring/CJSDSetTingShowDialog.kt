/*
 * Result dialog for setting a ring. Status 0 shows the success image and text; any other value
 * shows the failure image and a message about missing permission. Back presses and touches outside
 * do not cancel it, so the user leaves by tapping iv_background. That tap calls the Listener given
 * to setSureListener, if one is set, and then dismisses.
 */
package com.tj.power.supe.ui.ring

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.tj.power.supe.R

class CJSDSetTingShowDialog(private val activity: Activity, private val status: Int = 0) :
    Dialog(activity, R.style.UpdateDialog), View.OnClickListener {

    private var mListener:Listener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.mp_dialog_setting_show)
        setCanceledOnTouchOutside(false)
        setCancelable(false)
        // initView must run after setContentView, because its findViewById calls look up views in
        // that layout.
        initView()
    }

    private fun initView() {
        if (status == 0){
            findViewById<ImageView>(R.id.iv_status).setImageResource(R.mipmap.iv_ring_success)
            findViewById<TextView>(R.id.tv_status).text = "尊享奇妙来电"
        }else{
            findViewById<ImageView>(R.id.iv_status).setImageResource(R.mipmap.iv_ring_fail)
            findViewById<TextView>(R.id.tv_status).text = "未开通相应权限，设置失败"
        }
        findViewById<TextView>(R.id.iv_background).setOnClickListener (this)

    }

    fun setSureListener(listener: Listener?){
        this.mListener = listener
    }
    override fun onClick(v: View?) {
        mListener?.onClick()
        dismiss()
    }

    interface Listener{
        fun onClick()
    }
}
