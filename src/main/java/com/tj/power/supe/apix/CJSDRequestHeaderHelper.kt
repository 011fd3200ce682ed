package com.tj.power.supe.apix

import okhttp3.Request

object CJSDRequestHeaderHelper {

    /**
     * A builder of the request with every entry of headMap set as a header.
     */
    fun getCommonHeaders(request: Request, headMap: Map<String, Any>): Request.Builder {
        val builder = request.newBuilder()
        for ((name, value) in headMap) {
            builder.header(name, value.toString())
        }
        return builder
    }
}
