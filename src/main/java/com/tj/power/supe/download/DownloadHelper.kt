/*
 * Downloads an audio file into the public ringtones folder on a background thread and reports each
 * stage through IDownloadTaskListener. Bytes go to a .part file first, which is renamed to the
 * final name at the end.
 */
package com.tj.power.supe.download

import android.os.Environment
import java.io.File
import java.net.HttpURLConnection
import java.net.URL

object DownloadHelper {
    const val ERROR_HTTP = 1
    const val ERROR_IO = 2

    fun getRingSavePath(url: String?): String {
        val dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_RINGTONES)
        // The name is the URL's last path segment without its query, so a URL ending
        // /a/song.mp3?x=1 gives song.mp3. A null URL yields the folder path itself.
        return File(dir, url.orEmpty().substringBefore('?').substringAfterLast('/')).absolutePath
    }

    /** Saves the file at url into the ring folder; a file already there is not fetched again. */
    fun downloadAudioUrl(url: String?, listener: IDownloadTaskListener) {
        val file = File(getRingSavePath(url))
        if (file.isFile) {
            listener.onAlreadyDownload()
            return
        }
        val task = DownloadTask(url, file.absolutePath)
        listener.onPrepare(task)
        Thread {
            val part = File(file.path + ".part")
            try {
                val conn = URL(url).openConnection() as HttpURLConnection
                if (conn.responseCode != HttpURLConnection.HTTP_OK) {
                    conn.disconnect()
                    listener.onError(task, ERROR_HTTP)
                    return@Thread
                }
                file.parentFile?.mkdirs()
                listener.onStart(task)
                val total = conn.contentLengthLong
                var done = 0L
                conn.inputStream.use { input ->
                    part.outputStream().use { output ->
                        val buffer = ByteArray(4096)
                        while (true) {
                            val n = input.read(buffer)
                            if (n < 0) break
                            output.write(buffer, 0, n)
                            done += n
                            // With no length from the server, total is -1 and no progress is
                            // reported. For example, 2048 of 8192 bytes gives 25.
                            if (total > 0) {
                                task.percent = done * 100f / total
                                listener.onDownloading(task)
                            }
                        }
                    }
                }
                conn.disconnect()
                part.renameTo(file)
                task.percent = 100f
                listener.onCompleted(task)
            } catch (e: Exception) {
                part.delete()
                listener.onError(task, ERROR_IO)
            }
        }.start()
    }
}
