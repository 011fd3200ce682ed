/*
 * Returns the app's version name from the package manager, or an empty string when it is null or
 * the lookup throws.
 */
package com.tj.power.supe.util

import com.tj.power.supe.app.CJSDMyApplication

object AppUtils {

    fun getAppVersionName(): String {
        return try {
            val context = CJSDMyApplication.CONTEXT
            context.packageManager.getPackageInfo(context.packageName, 0).versionName ?: ""
        } catch (e: Exception) {
            ""
        }
    }
}
