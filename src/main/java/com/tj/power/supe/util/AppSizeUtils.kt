package com.tj.power.supe.util

object AppSizeUtils {

    /**
     * True when the remote version is newer than the local one, compared part by part
     * ("1.2.10" > "1.2.9"); a part that is not a number counts as 0.
     */
    fun isUpdata(localVersion: String, remoteVersion: String): Boolean {
        val local = localVersion.split(".")
        val remote = remoteVersion.split(".")
        for (i in 0 until maxOf(local.size, remote.size)) {
            val l = local.getOrNull(i)?.trim()?.toIntOrNull() ?: 0
            val r = remote.getOrNull(i)?.trim()?.toIntOrNull() ?: 0
            if (r != l) {
                return r > l
            }
        }
        return false
    }
}
