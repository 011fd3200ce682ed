/*
 * Rewrites each request through CJSDRequestHeaderHelper.getCommonHeaders with the given header
 * map, then reads the response body once as text and returns a copy built from that text.
 */
package com.tj.power.supe.apix

import okhttp3.Interceptor
import okhttp3.Response
import okhttp3.ResponseBody
import org.json.JSONException
import org.json.JSONObject

class CJSDHttpCommonInterceptor(private val headMap: Map<String,Any>) : Interceptor{

    override fun intercept(chain: Interceptor.Chain): Response {
        var responseText: String? = null
        val raw = chain.proceed(CJSDRequestHeaderHelper.getCommonHeaders(chain.request(), headMap).build())
        raw.body?.let {
            val source = it.string()
            responseText = source
            try {
                // The parsed object is discarded, and a non-JSON body only prints a stack trace.
                JSONObject(source)
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }

        return raw.newBuilder()
            .body(ResponseBody.create(null, responseText ?: "")).build()
    }

    companion object {
        private const val TAG = "okhttp"
    }
}
