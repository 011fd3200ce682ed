package com.tj.power.supe.util

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Charging history, one entry per day ("yyyyMMdd:percent", the last percent seen while charging
 * that day), kept in MMKV.
 */
object ChargingHistoryUtils {
    private const val KEY = "charging_history"

    private fun day(time: Long): String = SimpleDateFormat("yyyyMMdd", Locale.US).format(Date(time))

    private fun all(): MutableMap<String, Int> {
        val map = linkedMapOf<String, Int>()
        MmkvUtil.getString(KEY)?.split(",")?.forEach {
            val parts = it.split(":")
            if (parts.size == 2) map[parts[0]] = parts[1].toInt()
        }
        return map
    }

    fun updateHistory(time: Long, percent: Int) {
        val map = all()
        map[day(time)] = percent
        MmkvUtil.set(KEY, map.entries.joinToString(",") { "${it.key}:${it.value}" })
    }

    /** The days of the current month with charging. */
    fun getHistorys(): List<String> {
        val month = day(System.currentTimeMillis()).substring(0, 6)
        return all().keys.filter { it.startsWith(month) }
    }

    fun isCharging(dayOfMonth: Int): Boolean {
        return getHistorys().contains(day(System.currentTimeMillis()).substring(0, 6) + String.format(Locale.US, "%02d", dayOfMonth))
    }
}
