/*
 * Builds Retrofit services on an OkHttp client that adds shared headers, logs request and response
 * lines, and buffers each response body. getService builds a fresh client on every call, with a
 * Gson converter and a base URL from getHost. Subclasses adjust the builder in handleBuilder after
 * the defaults are set.
 */
package com.tj.power.supe.apix

import com.tj.power.supe.util.AppUtils
import com.tj.power.supe.util.DeviceUtils
import com.tj.power.supe.util.MmkvUtil
import java.io.IOException
import java.util.HashMap
import java.util.Locale
import java.util.concurrent.TimeUnit
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Response
import okhttp3.ResponseBody.Companion.toResponseBody
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

abstract class CJSDBaseRetrofitClient {

    private val bodyCopyInterceptor: Interceptor = object : Interceptor{
        @Throws(IOException::class)
        override fun intercept(chain: Interceptor.Chain): Response {
            // string() reads and closes the body, so the response is rebuilt with the same text
            // and media type for the converter to read.
            val response = chain.proceed(chain.request())
            val mediaType = response.body?.contentType()
            val content = response.body?.string()
            return response.newBuilder()
                .body(content?.toResponseBody(mediaType))
                .build()
        }
    }

    private fun getClient(): OkHttpClient {
        val builder = OkHttpClient.Builder()
        val logging = HttpLoggingInterceptor()
        logging.level = HttpLoggingInterceptor.Level.BASIC
        val commonHeaders = CJSDHttpCommonInterceptor(commonHeaderParams)
        // Interceptors run in the order they are added, so the header step wraps logging and the
        // body copy runs innermost.
        builder.addInterceptor(commonHeaders).addInterceptor(logging).addInterceptor(bodyCopyInterceptor)
                .connectTimeout(TIME_OUT.toLong(), TimeUnit.SECONDS)
                .readTimeout(TIME_OUT.toLong(), TimeUnit.SECONDS)
        handleBuilder(builder)
        return builder.build()
    }


     fun <S> getService(serviceClass: Class<S>, hostType: Int): S {
        return Retrofit.Builder()
            .client(getClient())
            .addConverterFactory(GsonConverterFactory.create())
            .baseUrl(getHost(hostType))
            .build()
            .create(serviceClass)
    }

    protected abstract fun handleBuilder(builder: OkHttpClient.Builder)

    protected open val commonHeaderParams: Map<String, Any>
        get() {
            val map: MutableMap<String, Any> = HashMap()
            val brand = DeviceUtils.getManufacturer().lowercase(Locale.getDefault())
            // The map is built once per client, so every request through one client sends the same
            // reqtime.
            val reqtime = System.currentTimeMillis()
            // Dots are removed before parsing, so version name 1.2.3 is sent as 123.
            val appver = AppUtils.getAppVersionName().replace(".", "").toInt()
            map["brand"] = brand
            map["reqtime"] = reqtime
            map["reqAppSource"] = "cjdcsd"
            map["appver"] = appver
            map["reqimei"] = ""
            map["channel"] = MmkvUtil.getString("dst_chl") ?: ""
            return map
        }

    companion object {
        private const val TIME_OUT = 5
    }
}
