package com.tj.power.supe.util

import android.content.Context
import android.net.ConnectivityManager
import com.tj.power.supe.app.CJSDMyApplication
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import javax.net.ssl.SSLHandshakeException
import retrofit2.HttpException

fun isInternetAvailable(): Boolean {
    val manager = CJSDMyApplication.CONTEXT
        .getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    return manager.activeNetworkInfo?.isConnected == true
}

/**
 * A timeout, an unknown host, a failed TLS handshake or an error answer from the server: the ring
 * screens show their no-network view for these.
 */
fun isNetworkOrServerError(e: Exception): Boolean =
    e is SocketTimeoutException || e is UnknownHostException || e is SSLHandshakeException || e is HttpException
