/*
 * Confirmation dialog for cancelling an account. The constructor's dialogType picks one of two
 * text sets. The confirm button runs an optional callback and then closes the dialog, while cancel
 * only closes it.
 */
package app.ui.dialog

import android.animation.AnimatorSet
import android.content.Context
import android.text.Html
import android.view.View
import android.widget.TextView

import com.common.ui.base.BaseDialog
import com.tj.power.superty.R

class AccountCancelDialog(context: Context, private val dialogType: Int) : BaseDialog(context) {
    private var clickListener: ClickCallback? = null

    override fun getLayoutId(): Int = R.layout.dialog_delete

    override fun initView() {
        // Only 1 selects the first text set; any other value, such as 0 or 2, falls to the else
        // branch.
        if (dialogType == 1) {
            findViewById<TextView>(R.id.tv_sure).text = "确定"
            findViewById<TextView>(R.id.tv_title).text = "确认注销"
            // Html.fromHtml turns the font tag into styled red text for the warning part of the
            // message.
            findViewById<TextView>(R.id.tv_content).text = Html.fromHtml("我们将<font color=\"#FF3E3E\">彻底删除你的相关信息</font>，一旦删除将不可恢复，请确认是否注销")
        } else {
            findViewById<TextView>(R.id.tv_sure).text = "注销"
            findViewById<TextView>(R.id.tv_title).text = "注销提示"
            findViewById<TextView>(R.id.tv_content).text = Html.fromHtml("注销账号是<font color=\"#FF3E3E\">不可恢复的操作，</font>操作之前请确认与账号相关的服务均可进行妥善处理")
        }
        
        findViewById<TextView>(R.id.tv_sure).setOnClickListener { onConfirmClick(it) }
        findViewById<TextView>(R.id.tv_cancel).setOnClickListener { onCancelClick(it) }
    }

    fun onConfirmClick(view: View) {
        // The callback fires before dismiss; with no listener set, the dialog just closes.
        clickListener?.onClick()
        dismiss()
    }

    fun onCancelClick(view: View) {
        dismiss()
    }

    override fun getShowAnimator(): AnimatorSet? = null
    override fun getDismissAnimator(): AnimatorSet? = null
    override fun getWidthScale(): Float = 0.8f

    fun setClickListener(onClickListen: ClickCallback) {
        this.clickListener = onClickListen
    }

    /**
     * Shares the same field as setClickListener, so whichever was set last wins, and setting null
     * removes the callback.
     */
    var clickListenerProp: ClickCallback?
        get() = clickListener
        set(value) {
            clickListener = value
        }

    interface ClickCallback {
        fun onClick()
    }
}
