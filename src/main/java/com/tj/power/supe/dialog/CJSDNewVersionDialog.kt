package com.tj.power.supe.dialog

import android.animation.AnimatorSet
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.TextView
import com.tj.power.supe.R
import com.tj.power.supe.ext.click

/**
 * 新版本提示：更新 opens downloadUrl in the browser; a forced update (mustUpdate) cannot be closed.
 */
class CJSDNewVersionDialog(
    private val mContext: Context,
    private val versionId: String?,
    private val versionBody: String?,
    private val downloadUrl: String?,
    private val mustUpdate: Boolean?
) : CJSDBaseDialog(mContext) {

    override fun getContentViewId(): Int {
        return R.layout.sj_dialog_new_version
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
        val forced = mustUpdate == true
        setCancelable(!forced)
        findViewById<TextView>(R.id.tv_version).text = "发现新版本 V${versionId ?: ""}"
        findViewById<TextView>(R.id.tv_content).text = versionBody
        findViewById<TextView>(R.id.tv_cancel).visibility = if (forced) View.GONE else View.VISIBLE
        click(findViewById<TextView>(R.id.tv_cancel)) { dismiss() }
        click(findViewById<TextView>(R.id.tv_update)) {
            mContext.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(downloadUrl ?: "")))
            if (!forced) dismiss()
        }
    }
}
