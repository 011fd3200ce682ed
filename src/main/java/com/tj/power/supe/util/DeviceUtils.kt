package com.tj.power.supe.util

import android.os.Build

object DeviceUtils {

    fun getManufacturer(): String {
        return Build.MANUFACTURER
    }
}
