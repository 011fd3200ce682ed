package com.tj.power.supe.util

import com.tj.power.supe.model.CJSDResultData

/**
 * Any exception thrown by the call comes back as CJSDResultData.Error.
 */
suspend fun <T : Any?> safeApiCall(call: suspend () -> CJSDResultData<T>): CJSDResultData<T> {
    return try {
        call()
    } catch (e: Exception) {
        CJSDResultData.Error(e)
    }
}
