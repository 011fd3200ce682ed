/*
 * User-agreement dialog whose outside taps do not close it. The companion show creates it for an
 * activity, sets the callback and owner activity, then shows it. onCreate inflates the layout,
 * makes the window full width with a transparent background, and wires the views. Each of the two
 * links in the agreement text stores a click flag in preferences and opens a web page. Agree calls
 * onAgree and then dismisses the dialog, while cancel only calls onCancel. Both button handlers
 * force-unwrap callBack, so setCallBack must run with a non-null value before either button is
 * tapped.
 */
package com.tj.power.superty.ui.splash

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
import android.view.ViewGroup
import android.view.Window
import android.widget.TextView

import base.storage.AppStorage
import base.web.page.WebPage
import com.djdje.fjfjje.SpanBuilder
import com.tj.power.superty.R

/**
 * 用户协议弹窗
 */
class AgreementDialog(context: Context) : Dialog(context) {


    private var callBack: AgreementCallBack? = null

    private fun initView() {
        // With a transparent highlight colour, tapping a link shows no tinted background behind
        // the text.
        findViewById<TextView>(R.id.tv_agreement).highlightColor = Color.TRANSPARENT
        SpanBuilder.with(findViewById<TextView>(R.id.tv_agreement))
            .append("""我们非常重视对个人信息的保护，在您使用我们产品前，请仔细阅读""")
            .append("《隐私政策》")
            .setForegroundColor(Color.parseColor("#48C9E6"))
            .setClickSpan(
            object : ClickableSpan() {
                override fun onClick(widget: View) {
                    AgreementPageOpener.openPrivacyAgreement(context)
                }

                // The base call applies the view's link colour and an underline. The colour is
                // then replaced so the link matches the colour set on the span.
                override fun updateDrawState(ds: TextPaint) {
                    super.updateDrawState(ds)
                    ds.color = Color.parseColor("#48C9E6")  // 设置文本颜色
                    ds.isUnderlineText = true
                }
            },
        )
            .append("和")
            .append("《用户服务协议》")
            .setForegroundColor(Color.parseColor("#48C9E6"))
            .setClickSpan(
                object : ClickableSpan() {
                    override fun onClick(widget: View) {
                        AgreementPageOpener.openUserAgreement(context)
                    }

                    override fun updateDrawState(ds: TextPaint) {
                        super.updateDrawState(ds)
                        ds.color = Color.parseColor("#48C9E6")  // 设置文本颜色
                        ds.isUnderlineText = true
                    }
                },
            ).append("全部条款。点击\"同意\"视为您已同意上述协议的全部内容。")
            .create()
        findViewById<TextView>(R.id.tv_cancel).setOnClickListener {
            callBack!!.onCancel()
        }

        // onAgree runs before dismiss, so the callback still sees the dialog showing.
        findViewById<TextView>(R.id.tv_agree).setOnClickListener {
            callBack!!.onAgree()
            dismiss()
        }


    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        this.requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.app_splash_dialog_agreement)
        setCanceledOnTouchOutside(false)
        // ColorDrawable(0) is fully transparent, so only the layout's own background is visible.
        window!!.setBackgroundDrawable(ColorDrawable(0))
        window!!.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        initView()
    }


    /**
     * Back finishes the owner activity, if one is set, instead of closing the dialog. Returning
     * true marks every key-down as handled, so the base key handling never runs.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            ownerActivity?.finish()
        }
        return true
    }

    fun setCallBack(callBack: AgreementCallBack?) {
        this.callBack = callBack
    }


    interface AgreementCallBack {
        fun onAgree()
        fun onCancel()
    }

    companion object AgreementDialogLauncher {
        /**
         * 显示用户协议弹窗
         * @param activity 用于创建AgreementDialog及设置其ownerActivity
         * @param callBack 代表用户对协议的同意及拒绝操作
         */
        fun show(
            activity: Activity?,
            callBack: AgreementCallBack?,
        ) {
            // If activity is null, no dialog is created, nothing is shown and the callback is
            // never used.
            val dialog = if (activity == null) null else AgreementDialog(activity)
            dialog?.let {
                it.setCallBack(callBack)
                // This force-unwrap cannot fail, because dialog is non-null only when activity is
                // non-null.
                it.ownerActivity = activity!!    //绑定一个Activity，按返回键时finish
                it.show()
            }
        }
    }


    /**
     * Both openers set the same preference flag before opening their page, so the flag records
     * that a link was tapped but not which one.
     */
    object AgreementPageOpener {
        fun openUserAgreement(context: Context) {
            AppStorage.Preferences.put("agreementDialogIsClick", true)
            WebPage.Launcher.open(context, "user_agreement", "用户协议", 1)
        }

        fun openPrivacyAgreement(context: Context) {
            AppStorage.Preferences.put("agreementDialogIsClick", true)
            WebPage.Launcher.open(context, "privacy_agreement", "隐私协议", 1)
        }
    }
}
