/*
 * Stages of a download; DownloadHelper calls onAlreadyDownload and onPrepare on the caller's
 * thread and the others on its worker thread.
 */
package com.tj.power.supe.download

interface IDownloadTaskListener {
    fun onAlreadyDownload()
    fun onPrepare(downloadTask: DownloadTask?)
    fun onStart(downloadTask: DownloadTask?)
    fun onDownloading(downloadTask: DownloadTask?)
    fun onPause(downloadTask: DownloadTask?)
    fun onCancel(downloadTask: DownloadTask?)
    fun onCompleted(downloadTask: DownloadTask?)
    fun onError(downloadTask: DownloadTask?, errorCode: Int)
}
