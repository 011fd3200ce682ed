/*
 * Reads the device manufacturer from Build and the ANDROID_ID setting, giving an empty string when
 * the system returns null for the latter.
 */
package com.tj.power.supe.util

import android.os.Build
import android.provider.Settings
import com.tj.power.supe.app.CJSDMyApplication

object DeviceUtils {

    fun getManufacturer(): String {
        return Build.MANUFACTURER
    }

    fun getAndroidID(): String {
        return Settings.Secure.getString(CJSDMyApplication.CONTEXT.contentResolver, Settings.Secure.ANDROID_ID) ?: ""
    }
}
