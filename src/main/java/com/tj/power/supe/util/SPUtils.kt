/*
 * Wraps one private SharedPreferences file per name, cached so every getInstance call with the
 * same name shares one object. Writes go through apply(), which updates memory at once and saves
 * to disk in the background.
 */
package com.tj.power.supe.util

import android.content.Context
import android.content.SharedPreferences
import com.tj.power.supe.app.CJSDMyApplication

class SPUtils private constructor(name: String) {

    private val sp: SharedPreferences =
        CJSDMyApplication.CONTEXT.getSharedPreferences(name, Context.MODE_PRIVATE)

    fun put(key: String, value: String) {
        sp.edit().putString(key, value).apply()
    }

    fun put(key: String, value: Boolean) {
        sp.edit().putBoolean(key, value).apply()
    }

    fun put(key: String, value: Int) {
        sp.edit().putInt(key, value).apply()
    }

    fun put(key: String, value: Long) {
        sp.edit().putLong(key, value).apply()
    }

    fun getString(key: String, defaultValue: String = ""): String {
        // The platform return is nullable, so a null falls back to the default.
        return sp.getString(key, defaultValue) ?: defaultValue
    }

    fun getBoolean(key: String, defaultValue: Boolean = false): Boolean {
        return sp.getBoolean(key, defaultValue)
    }

    /**
     * Missing int and long keys read as -1 unless another default is passed.
     */
    fun getInt(key: String, defaultValue: Int = -1): Int {
        return sp.getInt(key, defaultValue)
    }

    fun getLong(key: String, defaultValue: Long = -1L): Long {
        return sp.getLong(key, defaultValue)
    }

    companion object {
        private val instances = HashMap<String, SPUtils>()

        @JvmStatic
        @JvmOverloads
        fun getInstance(name: String = "spUtils"): SPUtils {
            // The lock keeps two threads from creating two wrappers for one name.
            synchronized(instances) {
                return instances.getOrPut(name) { SPUtils(name) }
            }
        }
    }
}
