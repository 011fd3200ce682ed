/*
 * Wraps a response's code, message and data; apiData returns data only for code 200 and otherwise
 * throws CJSDApiException.
 */
package com.tj.power.supe.apix

/**
 * Api数据外壳类
 */
data class CJSDApiResult<T>(
    val code: Int,
    val message: String,
    var data: T
) {
    @Throws(Throwable::class)
    fun apiData(): T {
        if (code != 200) {
            throw CJSDApiException(code, message)
        }
        return data
    }
}
