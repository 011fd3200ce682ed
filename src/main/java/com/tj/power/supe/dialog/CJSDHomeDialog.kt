/*
 * Shows one of three promotion dialogs, chosen by the value passed to the constructor: 1 offers
 * cleaning, 2 offers speed-up and 3 offers power saving. The init block stores the layout, the
 * context and the type that init() relies on. init() sets the title and content text, loads an
 * animated image with Glide and makes a tap on that image start a screen. Type 1 first asks for
 * storage write permission and opens DeepClearActivityCJSD only if it is granted. Types 2 and 3
 * both open BatteryOptActivityCJSD directly. Any other type leaves the layout's own text, and only
 * the close icon responds.
 */
package com.tj.power.supe.dialog

import android.content.Context
import android.content.Intent
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.bumptech.glide.Glide
import com.tbruyelle.rxpermissions2.RxPermissions
import com.tj.power.supe.R
import com.tj.power.supe.ui.home.BatteryOptActivityCJSD
import com.tj.power.supe.ui.home.DeepClearActivityCJSD

class CJSDHomeDialog(context: Context,value:Int) : CJSDBaseDialog(context) {
    private val contentViewId: Int
    /**
     * Picks the branch in init(). It is set from the constructor's value, and only 1, 2 and 3 fill
     * the dialog.
     */
    var type:Int?=-1
    var intent: Intent? = null
    /**
     * Holds the constructor context. The type 1 branch casts it to AppCompatActivity for
     * RxPermissions, so that branch needs an activity context.
     */
    var hcontext:Context?=null
    override fun getContentViewId(): Int {
        return contentViewId
    }

    override fun setEnterAnim(): android.animation.AnimatorSet? {
        return null
    }

    override fun setExitAnim(): android.animation.AnimatorSet?  {
        return null
    }

    override fun setWidthScale(): Float {
        return 0.8f
    }

    override fun init() {
        findViewById<ImageView>(R.id.iv_push_cancle).setOnClickListener{ dismiss() }
        if(type==1){
            Glide.with(hcontext!!).load(R.mipmap.yx_iv_gif_js).into(findViewById<ImageView>(R.id.tv_submit_te))
            findViewById<TextView>(R.id.tv_title).text="一键清理"
            findViewById<TextView>(R.id.tv_content).text="内存空间严重不足"
            findViewById<ImageView>(R.id.tv_submit_te).setOnClickListener {
                val rxPermissions=RxPermissions(hcontext as AppCompatActivity)
                // The subscriber handles the answer later. dismiss() below runs right after
                // subscribing, so the dialog closes while the permission request is still pending.
                rxPermissions.requestEachCombined("android.permission.WRITE_EXTERNAL_STORAGE")
                    .subscribe { permission ->
                        if (permission.granted) {
                            hcontext!!.startActivity(Intent(hcontext, DeepClearActivityCJSD::class.java))
                        }else{
                            Toast.makeText(
                                hcontext,
                                "您还未授予存储权限，该功能无法使用",
                                Toast.LENGTH_LONG
                            ).show()
                        }
                    }
                dismiss()
            }
        }else if(type==2){
            Glide.with(hcontext!!).load(R.mipmap.yx_iv_gif_sd).into(findViewById<ImageView>(R.id.tv_submit_te))
            findViewById<TextView>(R.id.tv_title).text="一键加速"
            findViewById<TextView>(R.id.tv_content).text="手机卡顿"
            findViewById<ImageView>(R.id.tv_submit_te).setOnClickListener {
                intent = Intent(hcontext,  BatteryOptActivityCJSD::class.java)
                hcontext!!.startActivity(intent)
                dismiss()
            }
        }else if(type==3){
            Glide.with(hcontext!!).load(R.mipmap.yx_iv_gif_zq).into(findViewById<ImageView>(R.id.tv_submit_te))
            findViewById<TextView>(R.id.tv_title).text="一键省电"
            findViewById<TextView>(R.id.tv_content).text="手机耗电应用过多"
            // Opens the same screen as type 2; only the image and the texts differ.
            findViewById<ImageView>(R.id.tv_submit_te).setOnClickListener {
                intent = Intent(hcontext,  BatteryOptActivityCJSD::class.java)
                hcontext!!.startActivity(intent)
                dismiss()
            }
        }
    }

    init {
        contentViewId = R.layout.sj_dialog_home2
        this.hcontext=context
        this.type=value
    }
}
