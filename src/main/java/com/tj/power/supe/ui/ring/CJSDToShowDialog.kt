/*
 * A cancelable two-button dialog: bt_look notifies the registered listener and then closes, while
 * bt_fq only closes. The listener is read only at click time, so it can be set before or after the
 * dialog is shown.
 */
package com.tj.power.supe.ui.ring

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.view.View
import android.widget.TextView

import com.tj.power.supe.R

class CJSDToShowDialog(private val activity: Activity) : Dialog(activity,R.style.UpdateDialog), View.OnClickListener {

    private var mListener:Listener?=null
    interface Listener{
        fun onClick()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.mp_dialog_to_show)
        setCanceledOnTouchOutside(true)
        setCancelable(true)
        initView()
    }

    private fun initView() {
        findViewById<TextView>(R.id.bt_look).setOnClickListener(this)
        findViewById<TextView>(R.id.bt_fq).setOnClickListener(this)

    }

    /**
     * A null view or any other id does nothing; with no listener set, bt_look still dismisses the
     * dialog.
     */
    override fun onClick(v: View?) {
        when(v?.id){
            R.id.bt_look->{
                mListener?.onClick()
                dismiss()
            }
            R.id.bt_fq->{
                dismiss()
            }
        }
    }
    fun setSureListener(listener:Listener?){
        mListener=listener
    }
}
