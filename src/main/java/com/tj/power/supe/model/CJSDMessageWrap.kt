/*
 * Wraps one message string; getInstance builds a new object on each call, so instances are never
 * shared.
 */
package com.tj.power.supe.model

class CJSDMessageWrap private constructor(val message: String) {

    companion object {
        @JvmStatic
        fun getInstance(message: String): CJSDMessageWrap {
            return CJSDMessageWrap(message)
        }
    }
}
