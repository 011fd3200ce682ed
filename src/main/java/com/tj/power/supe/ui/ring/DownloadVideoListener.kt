/*
 * Two download listeners turn a download task's callbacks into changes on a ring fragment's
 * progress panel. Both drive the same two views, the ll_download panel and the tv_load_percent
 * text: onStart shows the panel, each progress callback writes the percent, and pause, cancel,
 * error and completion hide it again. Completion and an already-downloaded file both lead to the
 * fragment's toRing, so the ring is applied only once the file is present. The two classes act the
 * same way for two fragment types and differ only in the context they pass to the error toast.
 */
package com.tj.power.supe.ui.ring

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import com.tj.power.supe.R
import com.tj.power.supe.download.DownloadTask
import com.tj.power.supe.download.IDownloadTaskListener
import com.tj.power.supe.util.LogUtils
import com.tj.power.supe.util.ThreadUtils
import com.tj.power.supe.util.isInternetAvailable

/**
 * Holds the fragment for its whole life, and reads its view again in each callback because the
 * view can be destroyed and recreated between events.
 */
class DownloadVideoListener(
    private val fragment: CJSDNewRingFragment
) : IDownloadTaskListener {

    override fun onAlreadyDownload() {
        LogUtils.d("download onAlreadyDownload")
        // Unlike onCompleted, this calls toRing at once on the calling thread and does not check
        // whether the fragment's view exists.
        fragment.toRing()
    }

    override fun onPrepare(downloadTask: DownloadTask?) {
        LogUtils.d("download onPrepare")
    }

    override fun onStart(downloadTask: DownloadTask?) {
        LogUtils.d("download onStart")
        // Callbacks may arrive off the main thread, so every view change is posted to the UI
        // thread. By then the user may have left and the view be gone.
        ThreadUtils.runOnUiThread {
            fragment.view?.findViewById<LinearLayout>(R.id.ll_download)
                ?.visibility = View.VISIBLE
        }
    }

    override fun onDownloading(downloadTask: DownloadTask?) {
        LogUtils.d("download onDownloading")
        ThreadUtils.runOnUiThread {
            fragment.view?.findViewById<TextView>(R.id.tv_load_percent)
                ?.text = "${downloadTask?.percent?.toInt()}%"
        }
    }


    /**
     * Pausing only hides the panel, and the percent text keeps its last value until the next
     * progress callback overwrites it.
     */
    override fun onPause(downloadTask: DownloadTask?) {
        LogUtils.d("download onPause")
        ThreadUtils.runOnUiThread {
            fragment.view?.findViewById<LinearLayout>(R.id.ll_download)
                ?.visibility = View.GONE
        }
    }

    /**
     * Cancel is handled the same way as pause, so the user sees no difference between the two.
     */
    override fun onCancel(downloadTask: DownloadTask?) {
        LogUtils.d("download onCancel")
        ThreadUtils.runOnUiThread {
            fragment.view?.findViewById<LinearLayout>(R.id.ll_download)
                ?.visibility = View.GONE
        }
    }

    override fun onCompleted(downloadTask: DownloadTask?) {
        LogUtils.d("download onCompleted")
        ThreadUtils.runOnUiThread {
            // With the view gone the user has left the screen, and the ring is not set.
            val view = fragment.view ?: return@runOnUiThread
            view.findViewById<LinearLayout>(R.id.ll_download)
                .visibility = View.GONE
            fragment.toRing()
        }
    }

    override fun onError(downloadTask: DownloadTask?, errorCode: Int) {
        LogUtils.d("download onError")
        ThreadUtils.runOnUiThread {
            val view = fragment.view ?: return@runOnUiThread
            // The toast appears only when the device has no connection. Any other failure just
            // hides the panel without a message.
            if (!isInternetAvailable()) {
                Toast.makeText(
                    fragment.requireContext(),
                    "网络连接异常！",
                    Toast.LENGTH_LONG
                ).show()
            }
            view.findViewById<LinearLayout>(R.id.ll_download)
                .visibility = View.GONE
        }
    }
}

/**
 * Serves CJSDRingFragment with the same callback mapping as DownloadVideoListener. Its toast uses
 * the fragment's activity as the context.
 */
class CJSDRingFragmentDownloadVideoListener(private val fragment: CJSDRingFragment) : IDownloadTaskListener {
    override fun onAlreadyDownload() {
        LogUtils.d("download onAlreadyDownload")
        fragment.toRing()
    }

    override fun onPrepare(downloadTask: DownloadTask?) {
        LogUtils.d("download onPrepare")
    }

    override fun onStart(downloadTask: DownloadTask?) {
        LogUtils.d("download onStart")
        ThreadUtils.runOnUiThread({
            // The fragment's view may be gone when this block runs; nothing is shown then.
            val downloadLl = fragment.view?.findViewById<LinearLayout>(R.id.ll_download)
            downloadLl?.visibility = View.VISIBLE
        })
    }
    override fun onDownloading(downloadTask: DownloadTask?) {
        LogUtils.d("download onDownloading")
        ThreadUtils.runOnUiThread({
            val tvLoadPercent: TextView? = fragment.view?.findViewById(R.id.tv_load_percent)
            tvLoadPercent?.text = "${downloadTask?.percent?.toInt()}%"
        })
    }

    override fun onPause(downloadTask: DownloadTask?) {
        LogUtils.d("download onPause")
        ThreadUtils.runOnUiThread({
            val downloadLl = fragment.view?.findViewById<LinearLayout>(R.id.ll_download)
            downloadLl?.visibility = View.GONE
        })
    }

    override fun onCancel(downloadTask: DownloadTask?) {
        LogUtils.d("download onCancel")
        ThreadUtils.runOnUiThread({
            val downloadLl = fragment.view?.findViewById<LinearLayout>(R.id.ll_download)
            downloadLl?.visibility = View.GONE
        })
    }

    override fun onCompleted(downloadTask: DownloadTask?) {
        LogUtils.d("download onCompleted")
        ThreadUtils.runOnUiThread({
            // With the view gone the user has left the screen, and the ring is not set.
            val view = fragment.view ?: return@runOnUiThread
            val downloadLl = view.findViewById<LinearLayout>(R.id.ll_download)
            downloadLl.visibility = View.GONE
            fragment.toRing()
        })
    }

    override fun onError(downloadTask: DownloadTask?, errorCode: Int) {
        LogUtils.d("download onError")
        ThreadUtils.runOnUiThread({
            val view = fragment.view ?: return@runOnUiThread
            if (!isInternetAvailable()) {
                // The view check just above returns first when the fragment has no view, so this
                // line is reached only while that view still exists.
                Toast.makeText(fragment.requireActivity(),"网络连接异常！",Toast.LENGTH_LONG).show()
            }
            val downloadLl = view.findViewById<LinearLayout>(R.id.ll_download)
            downloadLl.visibility = View.GONE
        })
    }
}
