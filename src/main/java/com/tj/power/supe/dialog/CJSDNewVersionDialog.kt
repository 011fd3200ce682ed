/*
 * Shows an update prompt with the version and its notes; the confirm button hands the download
 * link to whichever app handles a view intent.
 */
package com.tj.power.supe.dialog

import android.animation.AnimatorSet
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.TextView
import com.tj.power.supe.R
import com.tj.power.supe.ext.click

class CJSDNewVersionDialog(
    private val activity: Activity,
    private val versionId: String?,
    private val versionBody: String?,
    private val downloadUrl: String?,
    private val mustUpdate: Boolean?
) : CJSDBaseDialog(activity) {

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
        // A required update (mustUpdate true) cannot be cancelled by back or outside taps, and its
        // cancel button is hidden; null counts as optional.
        setCancelable(mustUpdate != true)
        findViewById<TextView>(R.id.tv_version).text = "V$versionId"
        findViewById<TextView>(R.id.tv_content).text = versionBody
        findViewById<TextView>(R.id.tv_cancel).visibility = if (mustUpdate == true) View.GONE else View.VISIBLE
        findViewById<TextView>(R.id.tv_cancel).click { dismiss() }
        findViewById<TextView>(R.id.tv_sure).click {
            // A null or empty URL opens nothing; for a required update the dialog stays on screen
            // after the tap.
            if (!downloadUrl.isNullOrEmpty()) {
                activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(downloadUrl)))
            }
            if (mustUpdate != true) dismiss()
        }
    }
}
