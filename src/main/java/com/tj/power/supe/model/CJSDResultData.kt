/*
 * Result of a call: Success carries the data and Error carries the exception.
 */
package com.tj.power.supe.model

sealed class CJSDResultData<out T : Any?> {

    data class Success<out T : Any?>(val data: T) : CJSDResultData<T>()

    data class Error(val exception: Exception) : CJSDResultData<Nothing>()
}
