/*
 * Client for one host type that installs CookieClass's cookie jar and creates CJSDApiService
 * lazily on first access, then reuses it.
 */
package com.tj.power.supe.apix

import com.tj.power.supe.ext.CookieClass
import okhttp3.OkHttpClient

class CJSDRetrofitClient(hostType: Int): CJSDBaseRetrofitClient() {
    override fun handleBuilder(builder: OkHttpClient.Builder) {
        builder.cookieJar(CookieClass.getCookieJar())
    }

    val service: CJSDApiService by lazy {
        getService(CJSDApiService::class.java, hostType)
    }
}
