/*
 * Shows an account-deletion confirmation whose wording depends on the step passed in, and notifies
 * a listener only when the user confirms. Callers can set the listener through the property or
 * through setSureListen, which assigns the same field.
 */
package com.tj.power.supe.dialog

import android.animation.AnimatorSet
import android.content.Context
import android.text.Html
import android.widget.TextView
import com.tj.power.supe.R
import com.tj.power.supe.ext.click

class CJSDUnRegistAccountDialog(context: Context, private var step: Int) : CJSDBaseDialog(context) {

    var onClickListen: OnClickListen? = null

    override fun getContentViewId(): Int {
        return R.layout.sj_dialog_unregist_account
    }

    override fun setEnterAnim(): AnimatorSet? {
        return null
    }

    override fun setExitAnim(): AnimatorSet? {
        return null
    }

    override fun setWidthScale(): Float {
        return 0.8f
    }

    override fun init() {
        // Step 1 replaces the title, the button label and the content; any other step replaces
        // only the content and leaves the title and button text from the layout.
        if (step == 1) {
            findViewById<TextView>(R.id.tv_title).text = "确认注销"
            findViewById<TextView>(R.id.tv_sure).text = "确认"
            // Html.fromHtml turns the font tag into a red span inside the content text.
            findViewById<TextView>(R.id.tv_content).text =
                Html.fromHtml("我们将<font color=\"#FF3E3E\">彻底删除你的相关信息，</font>一旦删除将不可恢复，请确认是否注销")
        } else {
            findViewById<TextView>(R.id.tv_content).text =
                Html.fromHtml("注销账号是<font color=\"#FF3E3E\">不可恢复的操作，</font>操作之前请确认与账号相关的服务均可进行妥善处理")
        }
        click(findViewById<TextView>(R.id.tv_sure)) {
            onClickListen?.onClickAgree()
            dismiss()
        }
        // Cancel dismisses without calling the listener.
        click(findViewById<TextView>(R.id.tv_cancel)) {
            dismiss()
        }
    }

    interface OnClickListen {
        fun onClickAgree()
    }

    fun setSureListen(onClickListen: OnClickListen) {
        this.onClickListen = onClickListen
    }
}
