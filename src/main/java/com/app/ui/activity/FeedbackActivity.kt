package com.app.ui.activity

import android.app.Dialog
import android.content.ClipData
import android.content.ClipboardManager
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import android.widget.Toast

import androidx.constraintlayout.widget.ConstraintLayout

import com.app.data.request.FeedbackRequest
import com.app.ui.base.BaseVMActivity
import com.presentation.viewmodel.FeedbackViewModel
import com.tj.power.superty.R

import java.util.regex.Pattern

import org.koin.androidx.viewmodel.ext.android.getViewModel

import app.common.util.StatusBarHelper
import app.common.util.CachePackage
import app.common.util.StringHelper
import app.common.util.ToastHelper
import app.common.util.DeviceInfo
import app.common.util.AppVersion

class FeedbackActivity : BaseVMActivity<FeedbackViewModel>() {
    private var feedbackDialog: Dialog? = null

    private fun showContact() {
        // One dialog is kept and reused across calls. Its content view is set again on each call,
        // so the listeners below attach to fresh views.
        if (feedbackDialog == null) {
            feedbackDialog = Dialog(this, R.style.DialogTheme2)
        }
        feedbackDialog!!.setContentView(R.layout.dialog_kf)
        feedbackDialog!!.findViewById<View>(R.id.iv_fock).setOnClickListener {
            feedbackDialog!!.dismiss()
        }
        feedbackDialog!!.findViewById<View>(R.id.tv_copy).setOnClickListener {
            val manager = getSystemService(CLIPBOARD_SERVICE) as ClipboardManager

            // Copies a fixed text, not anything typed on this screen.
            val clip = ClipData.newPlainText("Label", "123456789")
            manager.setPrimaryClip(clip)
            Toast.makeText(application, "复制成功", Toast.LENGTH_SHORT).show()

        }
        feedbackDialog!!.setCanceledOnTouchOutside(true)
        feedbackDialog!!.show()
    }

    override fun setLayoutId(): Int = R.layout.activity_feedback
    /**
     * Accepts only 11 digits starting with 1 and a second digit from 3 to 9, e.g. "13912345678"
     * passes and "12345678901" fails. A null input makes matcher throw, which is caught, so the
     * result is false.
     */
    fun isMobileNO(mobiles: String?): Boolean {
        var flag = false
        try {
            val p = Pattern.compile("^1[3-9]\\d{9}$")
            val m = p.matcher(mobiles)
            flag = m.matches()
        } catch (e: Exception) {
        }
        return flag
    }
    var isNight: Boolean = false
    var feedbackType = 1
    override fun startObserve() {
        viewModel.run {
            // Every value emitted by feedback shows a toast and then closes this screen.
            feedback.observe(this@FeedbackActivity) {
                ToastHelper.showToast(it)
                finish()
            }
        }
    }

    override fun initView(savedInstanceState: Bundle?) {
        CachePackage.put("isFirst", true)
        CachePackage.put("isFirst2", true)
        StatusBarHelper.adjustTopBar(this, findViewById<ConstraintLayout>(R.id.rl_top))
        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            finish()
        }
        findViewById<EditText>(R.id.et_idea).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {

            }

            override fun beforeTextChanged(
                s: CharSequence, start: Int, count: Int,
                after: Int
            ) {
            }

            // This only warns and does not cut the text. The toast repeats on each change while
            // the length is at least 200.
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                if (findViewById<EditText>(R.id.et_idea).text.length >= 200) {
                    ToastHelper.showToast("已达到最大输入限制")
                }
            }
        })
        findViewById<EditText>(R.id.et_phone).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
            }

            override fun beforeTextChanged(
                s: CharSequence, start: Int, count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            }
        })

        findViewById<RadioGroup>(R.id.rg_feedback).setOnCheckedChangeListener { radioGroup, checkId ->
            when (checkId) {
                R.id.rb_jy -> {
                    feedbackType = 1
                    findViewById<RadioButton>(R.id.rb_jy).setTextColor(getResources().getColor(R.color.color_333333))
                    findViewById<RadioButton>(R.id.rb_ts).setTextColor(getResources().getColor(R.color.color_999999))
                    findViewById<RadioButton>(R.id.rb_gz).setTextColor(getResources().getColor(R.color.color_999999))
                    findViewById<RadioButton>(R.id.rb_qt).setTextColor(getResources().getColor(R.color.color_999999))
                }

                R.id.rb_ts -> {
                    feedbackType = 2
                    findViewById<RadioButton>(R.id.rb_ts).setTextColor(getResources().getColor(R.color.color_999999))
                    findViewById<RadioButton>(R.id.rb_jy).setTextColor(getResources().getColor(R.color.color_333333))
                    findViewById<RadioButton>(R.id.rb_gz).setTextColor(getResources().getColor(R.color.color_999999))
                    findViewById<RadioButton>(R.id.rb_qt).setTextColor(getResources().getColor(R.color.color_999999))
                }

                R.id.rb_gz -> {
                    feedbackType = 3
                    findViewById<RadioButton>(R.id.rb_gz).setTextColor(getResources().getColor(R.color.color_999999))
                    findViewById<RadioButton>(R.id.rb_jy).setTextColor(getResources().getColor(R.color.color_999999))
                    findViewById<RadioButton>(R.id.rb_ts).setTextColor(getResources().getColor(R.color.color_333333))
                    findViewById<RadioButton>(R.id.rb_qt).setTextColor(getResources().getColor(R.color.color_999999))
                }

                R.id.rb_qt -> {
                    feedbackType = 99
                    findViewById<RadioButton>(R.id.rb_qt).setTextColor(getResources().getColor(R.color.color_999999))
                    findViewById<RadioButton>(R.id.rb_jy).setTextColor(getResources().getColor(R.color.color_999999))
                    findViewById<RadioButton>(R.id.rb_ts).setTextColor(getResources().getColor(R.color.color_999999))
                    findViewById<RadioButton>(R.id.rb_gz).setTextColor(getResources().getColor(R.color.color_333333))
                }
            }
        }

        // setOnClickListener keeps only one listener per view, so this replaces the one set on
        // iv_back above. Both only call finish.
        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            finish()
        }
        // The phone is checked first, so with both fields wrong only the phone toast shows. Both
        // checks return early and nothing is sent.
        findViewById<TextView>(R.id.tv_commit).setOnClickListener {
            if (findViewById<EditText>(R.id.et_phone).text.toString().length == 11 && isMobileNO(
                    findViewById<EditText>(R.id.et_phone).text.toString()
                )
            ) {

            } else {
                ToastHelper.showToast("请输入正确的手机号码")
                return@setOnClickListener
            }
            // trim with it <= ' ' drops leading and trailing spaces and control characters. Input
            // of only spaces therefore counts as empty.
            if (StringHelper.isEmpty(findViewById<EditText>(R.id.et_idea).text.toString().trim { it <= ' ' }) || StringHelper.isEmpty(
                    findViewById<EditText>(R.id.et_phone).text.toString().trim { it <= ' ' }
                ) || findViewById<EditText>(R.id.et_phone).text.toString().length != 11
            ) {
                ToastHelper.showToast("反馈内容或者联系人不能为空")
                return@setOnClickListener
            }
            // Content and contact are sent trimmed, the same way they were checked above.
            val feedbackReq = FeedbackRequest()
            feedbackReq.appSource = "cjdcsd"
            feedbackReq.appVersion = AppVersion.getVersionName()
            feedbackReq.deviceId = DeviceInfo.getDeviceId()
            feedbackReq.content = findViewById<EditText>(R.id.et_idea).text.toString().trim { it <= ' ' }
            feedbackReq.contactInformation = findViewById<EditText>(R.id.et_phone).text.toString().trim { it <= ' ' }
            // The value is 1, 2, 3 or 99 from the radio group, and stays 1 when the user never
            // changes the selection.
            feedbackReq.feedbackType = feedbackType
            viewModel.fetchFeedback(feedbackReq)
        }
        findViewById<TextView>(R.id.tv_lxkf).setOnClickListener {
            showContact()
        }
    }

    override fun initData() {
    }

    override fun initVM(): FeedbackViewModel = getViewModel()
}
