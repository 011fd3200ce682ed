/*
 * One download's URL, target path and progress from 0 to 100.
 */
package com.tj.power.supe.download

class DownloadTask(val url: String?, val savePath: String) {
    var percent: Float = 0f
}
