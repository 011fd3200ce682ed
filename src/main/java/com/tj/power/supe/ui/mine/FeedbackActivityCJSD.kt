/*
 * Collects user feedback: the user picks a category in a radio group, types content and an
 * 11-digit phone number, and submits. The submit button checks these inputs, builds a
 * CJSDFeedbackBean with the app version, the Android ID and the chosen category, and passes it to
 * FeedbackViewModel.getFeedback. When the view model's feedback LiveData emits, the observer shows
 * that value as a toast and closes the screen. The viewModel field must be assigned and observed
 * in initActivity before any submit can reach it.
 */
package com.tj.power.supe.ui.mine

import android.app.Dialog
import android.content.ClipData
import android.content.ClipboardManager
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import android.widget.Toast

import androidx.constraintlayout.widget.ConstraintLayout

import com.tj.power.supe.R
import com.tj.power.supe.model.CJSDFeedbackBean
import com.tj.power.supe.ui.base.CJSDBaseActivity
import com.tj.power.supe.util.AppUtils
import com.tj.power.supe.util.DeviceUtils
import com.tj.power.supe.util.MmkvUtil
import com.tj.power.supe.util.StatusBarUtil
import com.tj.power.supe.util.ToastUtils

import java.util.regex.Pattern

import org.koin.androidx.viewmodel.ext.android.getViewModel

class FeedbackActivityCJSD : CJSDBaseActivity() {
    private lateinit var viewModel: FeedbackViewModel
    /**
     * Created on the first call to showContact and then reused for later calls.
     */
    private var feedbackDialog: Dialog? = null

    /**
     * Sets the content view again on every call, so the close and copy listeners are attached to
     * newly inflated views each time.
     */
    private fun showContact() {
        if (feedbackDialog == null) {
            feedbackDialog = Dialog(this, R.style.DialogTheme2)
        }
        feedbackDialog!!.setContentView(R.layout.dialog_kf)
        feedbackDialog!!.findViewById<View>(R.id.iv_fock).setOnClickListener {
            feedbackDialog!!.dismiss()
        }
        feedbackDialog!!.findViewById<View>(R.id.tv_copy).setOnClickListener {
            val manager = getSystemService(CLIPBOARD_SERVICE) as ClipboardManager

            // The copied text is a fixed literal; a toast confirms the copy.
            val clip = ClipData.newPlainText("Label", "123456789")
            manager.setPrimaryClip(clip)
            Toast.makeText(application, "复制成功", Toast.LENGTH_SHORT).show()

        }
        feedbackDialog!!.setCanceledOnTouchOutside(true)
        feedbackDialog!!.show()
    }

    override fun setLayoutId(): Int = R.layout.activity_feedback

    /**
     * The view model is assigned and observed before the base class's initActivity runs.
     */
    override fun initActivity(savedInstanceState: Bundle?) {
        viewModel = initVM()
        startObserve()
        super.initActivity(savedInstanceState)
    }
    /**
     * Accepts exactly 11 digits, starting with 1 and then a digit from 3 to 9. For example,
     * 13812345678 passes, but 12812345678 fails on its second digit. A null argument makes matcher
     * throw; the empty catch turns that into false.
     */
    fun isMobileNO(mobile: String?): Boolean {
        var flag = false
        try {
            val p = Pattern.compile("^1[3-9]\\d{9}$")
            val m = p.matcher(mobile)
            flag = m.matches()
        } catch (e: Exception) {
        }
        return flag
    }
    var isNight: Boolean = false
    /**
     * Category code sent with the feedback: 1, 2, 3 or 99, set by the radio listener below. It
     * stays 1 until the checked button changes.
     */
    var feedbackType = 1
    fun startObserve() {
        viewModel.run {
            // Each emission is shown as a toast and ends the activity, so a reply always closes
            // the screen.
            feedback.observe(this@FeedbackActivityCJSD) {
                ToastUtils.showShort(it)
                finish()
            }
        }
    }

    override fun initView(savedInstanceState: Bundle?) {
        // Writes true under both keys every time the view is built.
        MmkvUtil.set("isFirst", true)
        MmkvUtil.set("isFirst2", true)
        StatusBarUtil.setPaddingSmart(this, findViewById<ConstraintLayout>(R.id.rl_top))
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

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // Runs on every edit, so the toast repeats for each change made at or past 200
                // characters.
                if (findViewById<EditText>(R.id.et_idea).text.length >= 200) {
                    ToastUtils.showShort("已达到最大输入限制")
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

        // Each branch stores the category code and recolors the buttons. The checked button gets
        // color_333333 and the other three get color_999999.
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
                    findViewById<RadioButton>(R.id.rb_ts).setTextColor(getResources().getColor(R.color.color_333333))
                    findViewById<RadioButton>(R.id.rb_jy).setTextColor(getResources().getColor(R.color.color_999999))
                    findViewById<RadioButton>(R.id.rb_gz).setTextColor(getResources().getColor(R.color.color_999999))
                    findViewById<RadioButton>(R.id.rb_qt).setTextColor(getResources().getColor(R.color.color_999999))
                }

                R.id.rb_gz -> {
                    feedbackType = 3
                    findViewById<RadioButton>(R.id.rb_gz).setTextColor(getResources().getColor(R.color.color_333333))
                    findViewById<RadioButton>(R.id.rb_jy).setTextColor(getResources().getColor(R.color.color_999999))
                    findViewById<RadioButton>(R.id.rb_ts).setTextColor(getResources().getColor(R.color.color_999999))
                    findViewById<RadioButton>(R.id.rb_qt).setTextColor(getResources().getColor(R.color.color_999999))
                }

                R.id.rb_qt -> {
                    feedbackType = 99
                    findViewById<RadioButton>(R.id.rb_qt).setTextColor(getResources().getColor(R.color.color_333333))
                    findViewById<RadioButton>(R.id.rb_jy).setTextColor(getResources().getColor(R.color.color_999999))
                    findViewById<RadioButton>(R.id.rb_ts).setTextColor(getResources().getColor(R.color.color_999999))
                    findViewById<RadioButton>(R.id.rb_gz).setTextColor(getResources().getColor(R.color.color_999999))
                }
            }
        }

        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            finish()
        }
        findViewById<TextView>(R.id.tv_commit).setOnClickListener {
            // The regex already requires exactly 11 characters, so the length test gives the same
            // result as the pattern alone. Untrimmed input containing spaces fails here.
            if (findViewById<EditText>(R.id.et_phone).text.toString().length == 11 && isMobileNO(
                    findViewById<EditText>(R.id.et_phone).text.toString()
                )
            ) {

            } else {
                ToastUtils.showShort("请输入正确的手机号码")
                return@setOnClickListener
            }
            // The phone number has already passed the check above, so only empty or
            // whitespace-only content can newly fail here. trim removes characters up to and
            // including the space character from both ends.
            if (TextUtils.isEmpty(findViewById<EditText>(R.id.et_idea).text.toString().trim { it <= ' ' }) || TextUtils.isEmpty(
                    findViewById<EditText>(R.id.et_phone).text.toString().trim { it <= ' ' }
                ) || findViewById<EditText>(R.id.et_phone).text.toString().length != 11
            ) {
                ToastUtils.showShort("反馈内容或者联系人不能为空")
                return@setOnClickListener
            }
            val feedbackReq = CJSDFeedbackBean()
            feedbackReq.appSource = "cjdcsd"
            feedbackReq.appVersion = AppUtils.getAppVersionName()
            feedbackReq.deviceId = DeviceUtils.getAndroidID()
            // The trimmed content is sent, not the raw EditText text.
            feedbackReq.content = findViewById<EditText>(R.id.et_idea).text.toString().trim { it <= ' ' }
            feedbackReq.contactInformation = findViewById<EditText>(R.id.et_phone).text.toString().trim { it <= ' ' }
            feedbackReq.feedbackType = feedbackType
            // No further action happens here; the screen closes only when the observer in
            // startObserve receives a result.
            viewModel.getFeedback(feedbackReq)
        }
        findViewById<TextView>(R.id.tv_lxkf).setOnClickListener {
            showContact()
        }
    }

    override fun initData() {
    }

    /**
     * Gets the view model through Koin's getViewModel extension, so it is scoped to this activity.
     */
    fun initVM(): FeedbackViewModel = getViewModel()
}
