package com.tj.power.supe.util

import android.content.Context
import android.net.ConnectivityManager
import com.tj.power.supe.app.CJSDMyApplication

fun isInternetAvailable(): Boolean {
    val manager = CJSDMyApplication.CONTEXT
        .getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    return manager.activeNetworkInfo?.isConnected == true
}
