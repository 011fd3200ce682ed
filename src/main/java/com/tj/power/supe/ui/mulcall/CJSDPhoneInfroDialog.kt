/*
 * Shows a dialog that collects either a caller name (type 0) or a caller number (type 1) and hands
 * the text to a registered Listener. init relabels the shared et_name field for the chosen type,
 * caps its length and sets its input kind, then attaches a watcher that strips spaces as they are
 * typed. The confirm button stops on empty input with a toast; otherwise it passes the text to
 * onSure and dismisses. Cancel only dismisses. setSureListener must be called before the confirm
 * tap for the text to reach anyone.
 */
package com.tj.power.supe.ui.mulcall

import android.animation.AnimatorSet
import android.app.Activity
import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.text.Spanned
import android.text.TextWatcher
import android.widget.EditText
import android.widget.TextView

import com.tj.power.supe.R
import com.tj.power.supe.dialog.CJSDBaseDialog
import com.tj.power.supe.ext.click
import com.tj.power.supe.util.ObjectUtils
import com.tj.power.supe.util.ToastUtils

class CJSDPhoneInfroDialog(private val activity: Activity, private val type: Int = 0) :
    CJSDBaseDialog(activity) {
    /**
     * Receiver of the confirmed text; it stays null until setSureListener is called, and while it
     * is null confirming only dismisses.
     */
    private var mListener: Listener? = null
    override fun getContentViewId(): Int {
        return R.layout.dialog_phone_infro
    }

    override fun setEnterAnim(): AnimatorSet? {
        return null
    }

    override fun setExitAnim(): AnimatorSet? {
        return null
    }

    override fun init() {

        //输入内容：0来电人，1来电号码
        when (type) {
            0 -> {
                findViewById<TextView>(R.id.tv_input).text = "来电人"
                findViewById<EditText>(R.id.et_name).hint = "请输入来电人"
                findViewById<EditText>(R.id.et_name).setFilters(
                    arrayOf<InputFilter>(
                        InputFilter.LengthFilter(8)
                    )
                )//设置字符长度为8
                findViewById<EditText>(R.id.et_name).setInputType(InputType.TYPE_CLASS_TEXT)//设置输入为文本类型
            }
            1 -> {
                findViewById<TextView>(R.id.tv_input).text = "来电号码"
                findViewById<EditText>(R.id.et_name).hint = "请输入来电号码"
                findViewById<EditText>(R.id.et_name).setFilters(
                    arrayOf<InputFilter>(
                        InputFilter.LengthFilter(11)
                    )
                )//设置字符长度为11
                findViewById<EditText>(R.id.et_name).setInputType(InputType.TYPE_CLASS_NUMBER)//设置输入为数字类型
            }
        }

        val nameInput = findViewById<EditText>(R.id.et_name)
        if (nameInput != null) {
            nameInput.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(
                    s: CharSequence?,
                    start: Int, count: Int, after: Int
                ) {
                }

                // Rebuilds the text without spaces and writes it back. setText fires this watcher
                // again, but the new text holds no space, so that second call does nothing.
                // Example: typing a space after "ab" gives "ab ", which splits into "ab" and ""
                // and joins back to "ab". The cursor then goes to start, here 2.
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    // 去掉输入中的空格
                    if ((s.toString()).contains(" ")) {
                        val tempArr = s?.split(" ")
                        val sb = StringBuffer()
                        for (i in 0 until tempArr?.size!!) {
                            sb.append(tempArr?.get(i))
                        }
                        findViewById<EditText>(R.id.et_name)?.setText(sb.toString())
                        findViewById<EditText>(R.id.et_name)?.setSelection(start)
                    }

                }

                override fun afterTextChanged(s: Editable?) {

                }

            })
        }

        findViewById<TextView>(R.id.tv_sure).click {

            // Empty text is stopped only for type 0 or 1. For any other type neither branch
            // returns, so empty text still reaches the listener.
            if (ObjectUtils.isEmpty(findViewById<EditText>(R.id.et_name).text.toString())) {
                if (type == 0) {
                    ToastUtils.showShort("请输入来电人!")
                    return@click
                } else if (type == 1) {
                    ToastUtils.showShort("请输入来电号码!")
                    return@click
                }
            }
            mListener?.let {
                it.onSure(findViewById<EditText>(R.id.et_name).text.toString())
            }
            // Dismisses after notifying, so the listener receives the text while the dialog is
            // still showing.
            dismiss()
        }
        findViewById<TextView>(R.id.tv_cancel).click {
            dismiss()
        }
    }

    override fun setWidthScale(): Float {
        return 1f
    }

    fun setSureListener(listener: Listener) {
        this.mListener = listener
    }

    /**
     * Callback for the confirmed text, which the watcher has already stripped of spaces.
     */
    interface Listener {
        fun onSure(content: String)
    }

    //设置过滤器（禁止输入空格）
    class SpaceFilter : InputFilter {
        /**
         * Drops a chunk only when it is exactly one space. A pasted chunk with spaces inside
         * passes unchanged, because null keeps the source as it is.
         */
        override fun filter(
            source: CharSequence,
            start: Int,
            end: Int,
            dest: Spanned,
            dstart: Int,
            dend: Int
        ): CharSequence? {
            return if (source == " ") "" else null
        }
    }
}
