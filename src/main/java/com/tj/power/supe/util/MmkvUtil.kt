/*
 * Stores and reads simple values in MMKV's default instance, which is looked up again on every
 * call.
 */
package com.tj.power.supe.util

import com.tencent.mmkv.MMKV

object MmkvUtil {

    /**
     * The !! throws if defaultMMKV returns null.
     */
    private val mmkv: MMKV
        get() = MMKV.defaultMMKV()!!

    fun set(key: String, value: String?) {
        mmkv.encode(key, value)
    }

    fun set(key: String, value: Boolean) {
        mmkv.encode(key, value)
    }

    fun set(key: String, value: Int) {
        mmkv.encode(key, value)
    }

    fun set(key: String, value: Long) {
        mmkv.encode(key, value)
    }

    /**
     * A missing key reads as an empty string; the other getters fall back to MMKV's own defaults.
     */
    fun getString(key: String): String {
        return mmkv.decodeString(key) ?: ""
    }

    fun getBoolean(key: String): Boolean {
        return mmkv.decodeBool(key)
    }

    fun getInt(key: String): Int {
        return mmkv.decodeInt(key)
    }

    fun getLong(key: String): Long {
        return mmkv.decodeLong(key)
    }
}
