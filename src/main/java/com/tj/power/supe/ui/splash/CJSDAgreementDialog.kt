/*
 * Shows a title-less, full-width agreement dialog whose text carries two clickable spans; each
 * logs an analytics event and opens the privacy or user agreement page through WebHelper. The
 * agree and cancel buttons report to an AgreementCallBack, which must be set before either is
 * tapped. The back key finishes the owner activity instead of closing the dialog.
 */
package com.tj.power.supe.ui.splash

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.KeyEvent
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.TextView

import com.tj.power.supe.R
import com.tj.power.supe.ui.web.WebHelper
import com.tj.power.supe.util.SpanUtils
import com.umeng.analytics.MobclickAgent

public class CJSDAgreementDialog : Dialog{

    private var mCallBack: AgreementCallBack? = null

    companion object {
        /**
         * With a null activity no dialog is built and the callback is never invoked; the owner
         * activity set here is the one onKeyDown later finishes.
         */
        fun showAgreementDialog(activity: Activity?, callBack: AgreementCallBack?) {
            var dialog: CJSDAgreementDialog? = null
            if (activity != null) {
                dialog = CJSDAgreementDialog(activity)
            }
            if (dialog != null) {
                dialog.setCallBack(callBack)
                dialog.setOwnerActivity(activity!!)
                dialog.show()
            }
        }
    }

    constructor(context: Context) : super(context)

    constructor(context: Context, themeResId: Int) : super(context, themeResId)

    fun setCallBack(callBack: AgreementCallBack?) {
        mCallBack = callBack
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.sj_app_splash_dialog_agreement)
        setCanceledOnTouchOutside(false)
        // Clears the default window background and widens the window to the screen width, while
        // its height follows the content.
        window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        window!!.setLayout(WindowManager.LayoutParams.MATCH_PARENT,
            WindowManager.LayoutParams.WRAP_CONTENT)
        initView()
    }

    private fun initView() {
        val tvAgree: TextView = findViewById(R.id.tv_agreement)
        // A transparent highlight keeps a tapped span from being painted with a selection
        // background.
        tvAgree.setHighlightColor(Color.TRANSPARENT)
        SpanUtils.with(findViewById<TextView>(R.id.tv_agreement))
            .append("我们非常重视对个人信息的保护，在您使用我们产品前，请仔细阅读").append("《隐私政策》")
            .setForegroundColor(Color.parseColor("#48C9E6"))
            .setClickSpan(object : ClickableSpan() {
                override fun onClick(widget: View) {
                    MobclickAgent.onEvent(context, "ysxy")
                    Helper.showPrivacy(context)
                }

                // Replaces the default link paint so each span is drawn in the same colour as its
                // foreground span, and underlined.
                override fun updateDrawState(ds: TextPaint) {
                    super.updateDrawState(ds)
                    ds.color = Color.parseColor("#48C9E6")
                    ds.isUnderlineText = true
                }
            }).append("和").append("《用户服务协议》").setForegroundColor(Color.parseColor("#48C9E6"))
            .setClickSpan(object : ClickableSpan() {
                override fun onClick(widget: View) {
                    MobclickAgent.onEvent(context, "xhys")
                    Helper.showAgreement(context)
                }

                override fun updateDrawState(ds: TextPaint) {
                    super.updateDrawState(ds)
                    ds.color = Color.parseColor("#48C9E6")
                    ds.isUnderlineText = true
                }
            }).append("全部条款。点击\"同意\"视为您已同意上述协议的全部内容。").create()
        // Cancel only calls onDelay and leaves the dialog open, so the callback decides what
        // closes; mCallBack!! throws if no callback was set.
        findViewById<View>(R.id.tv_cancel).setOnClickListener(object : View.OnClickListener {
            public override fun onClick(view: View) {
                mCallBack!!.onDelay()
            }
        })
        findViewById<View>(R.id.tv_agree).setOnClickListener(object : View.OnClickListener {
            public override fun onClick(view: View) {
                mCallBack!!.onAgree()
                dismiss()
            }
        })
    }

    public interface AgreementCallBack {
        public fun onAgree()

        public fun onDelay()
    }

    /**
     * Every key is consumed by returning true, so back never dismisses the dialog; it finishes the
     * owner activity instead, and does nothing when there is no owner.
     */
    public override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (getOwnerActivity() != null) {
                getOwnerActivity()!!.finish()
            }
        }
        return true
    }

    /**
     * The key strings passed to WebHelper match the names under which SplashActivityZs stores
     * agreement URLs; from is always 1 here.
     */
    public object Helper {
        public fun showAgreement(context: Context) {
            val from = 1
            WebHelper.showWeb1(context, "user_agreement", "用户协议", from)
        }

        public fun showPrivacy(context: Context) {
            val from = 1
            WebHelper.showWeb1(context, "privacy_agreement", "隐私协议", from)
        }
    }
}
