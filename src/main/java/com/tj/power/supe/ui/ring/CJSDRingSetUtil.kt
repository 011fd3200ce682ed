/*
 * Makes a downloaded audio file the phone's default ringtone through the media store.
 * DownloadHelper turns the audio URL into the file's local path, and the code then looks for a
 * media-store row whose path matches it. If there is no such row, it inserts a new one, and on
 * Android 10 and later it also copies the file's bytes into that row. The row URI it ends with is
 * handed to RingtoneManager as the ringtone, and the listener's onSuccess is then called. Each
 * failure path shows a toast instead.
 */
package com.tj.power.supe.ui.ring

import android.app.Activity
import android.content.ContentValues
import android.database.Cursor
import android.media.RingtoneManager
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import android.widget.Toast

import com.tj.power.supe.download.DownloadHelper
import com.tj.power.supe.util.LogUtils
import java.io.File
import java.net.URLConnection

/**
 * 设置系统铃声
 */
object CJSDRingSetUtil {

    /**
     * 设置某个语音为系统默认的铃声
     */
    fun setDefaultRing(activity: Activity?, audioUrl: String?, title: String?, singer: String?, listener: Listener?) {
        //文件路径
        var cursor: Cursor? = null
        try {

            // The file at this path must already exist: on Android 10 and later it is read and
            // copied, so a missing file ends in the catch block's toast.
            val ringSavePath = DownloadHelper.getRingSavePath(audioUrl)

            //在媒体库中查找该文件，找不到则插入
            val uri = MediaStore.Audio.Media.getContentUriForPath(ringSavePath)
            // activity!! throws when activity is null; the catch then skips the toast, so nothing
            // is shown and the listener is not called. The query matches rows whose DATA column
            // equals the path.
            cursor = activity!!.contentResolver.query(uri, arrayOf(MediaStore.MediaColumns._ID),
                MediaStore.MediaColumns.DATA + "=? ", arrayOf(ringSavePath), null)
            if (cursor != null && cursor.moveToFirst()) {
                val id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID))
                // The row URI is the collection URI with the _ID appended, so id 42 gives the
                // collection URI followed by /42.
                val newUri = Uri.withAppendedPath(uri, "" + id)
                LogUtils.e("ring uri 111"+newUri)
                if (newUri == null) {
                    Toast.makeText(activity, "设置铃声失败！", Toast.LENGTH_SHORT).show()
                } else {
                    RingtoneManager.setActualDefaultRingtoneUri(activity,
                        RingtoneManager.TYPE_RINGTONE, newUri)
                    listener?.onSuccess()
                }
            } else {
                val values = ContentValues()
                // From Android 10 the media store names the file itself and refuses DATA and "audio/*"
                val scoped = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
                if (scoped) {
                    values.put(MediaStore.MediaColumns.DISPLAY_NAME, File(ringSavePath).name)
                    values.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_RINGTONES)
                } else {
                    values.put(MediaStore.MediaColumns.DATA, ringSavePath)
                }
                values.put(MediaStore.MediaColumns.TITLE, title)
                // On Q and later the type is guessed from the file name, so a path ending in .mp3
                // gives audio/mpeg. An unknown extension also falls back to audio/mpeg.
                values.put(MediaStore.MediaColumns.MIME_TYPE, if (scoped) URLConnection.guessContentTypeFromName(ringSavePath) ?: "audio/mpeg" else "audio/*")
                values.put(MediaStore.Audio.Media.ARTIST, singer)
                // The row is flagged as a ringtone and as music, but not as a notification or
                // alarm sound.
                values.put(MediaStore.Audio.Media.IS_RINGTONE, true)
                values.put(MediaStore.Audio.Media.IS_NOTIFICATION, false)
                values.put(MediaStore.Audio.Media.IS_ALARM, false)
                values.put(MediaStore.Audio.Media.IS_MUSIC, true)
                if (null == activity.contentResolver){
                    Toast.makeText(activity, "设置铃声失败！", Toast.LENGTH_SHORT).show()
                    return
                }
                // Below Q the row goes into the collection that matches the file's path, with DATA
                // pointing at the existing file. On Q and later it goes into the external audio
                // collection and receives the file's content next.
                val newUri = activity.contentResolver.insert(if (scoped) MediaStore.Audio.Media.EXTERNAL_CONTENT_URI else uri, values)
                if (scoped && newUri != null) {
                    // The bytes are copied so the store holds its own copy of the sound; use
                    // closes the store's output stream once copying ends or throws.
                    activity.contentResolver.openOutputStream(newUri)?.use { File(ringSavePath).inputStream().copyTo(it) }
                }
                LogUtils.e("ring uri 222"+newUri)
                if (newUri == null) {
                    Toast.makeText(activity, "设置铃声失败！", Toast.LENGTH_SHORT).show()
                } else {
                    RingtoneManager.setActualDefaultRingtoneUri(activity,
                        RingtoneManager.TYPE_RINGTONE, newUri)
                    listener?.onSuccess()
                }
            }
            // On the normal path the cursor is closed here; on failure the catch block closes it.
            cursor?.close()
        } catch (e: Exception) {
            // A missing permission or a media store that refuses the row or the file ends here.
            cursor?.close()
            if (activity != null) {
                Toast.makeText(activity, "设置铃声失败！", Toast.LENGTH_SHORT).show()
            }
        }
    }

    /**
     * Only success is reported; failures show a toast.
     */
    interface Listener{
        fun onSuccess()
    }
}
