package com.tj.power.supe.util

import android.content.Context
import android.content.pm.PackageManager

object ChannelUtil {

    /**
     * The channel is the UMENG_CHANNEL meta-data of the application; empty when it is not set.
     */
    fun getChannel(context: Context): String {
        return try {
            val info = context.packageManager.getApplicationInfo(
                context.packageName,
                PackageManager.GET_META_DATA
            )
            info.metaData?.get("UMENG_CHANNEL")?.toString() ?: ""
        } catch (e: Exception) {
            ""
        }
    }
}
