/*
 * Treats only null and empty character sequences as empty; every other object, even an empty
 * collection, counts as not empty.
 */
package com.tj.power.supe.util

object ObjectUtils {

    fun isEmpty(obj: Any?): Boolean {
        return when (obj) {
            null -> true
            is CharSequence -> obj.isEmpty()
            else -> false
        }
    }

    fun isNotEmpty(obj: Any?): Boolean {
        return !isEmpty(obj)
    }
}
