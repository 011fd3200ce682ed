/*
 * Checks ChargingHistoryUtils' day rules: an entry from last month is not returned, two updates on
 * the same day leave one entry, and isCharging is true for today but not for another day.
 */
package com.tj.power.supe.home

import com.tj.power.supe.util.ChargingHistoryUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import org.koin.core.context.stopKoin
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.Calendar

@RunWith(RobolectricTestRunner::class)
class HomeRulesTest {
    @After
    fun tearDown() = stopKoin()

    @Test
    fun chargingHistoryKeepsOneEntryPerDayAndCountsThisMonthOnly() {
        val now = Calendar.getInstance()
        val lastMonth = (now.clone() as Calendar).apply { add(Calendar.MONTH, -1) }
        ChargingHistoryUtils.updateHistory(lastMonth.timeInMillis, 50)
        ChargingHistoryUtils.updateHistory(now.timeInMillis, 20)
        ChargingHistoryUtils.updateHistory(now.timeInMillis, 60)
        assertEquals(1, ChargingHistoryUtils.getHistorys().size)
        assertTrue(ChargingHistoryUtils.isCharging(now.get(Calendar.DAY_OF_MONTH)))
        // day % 28 + 1 is always a different day that every month has. Day 15 gives 16, day 28
        // gives 1 and day 31 gives 4.
        assertFalse(ChargingHistoryUtils.isCharging(now.get(Calendar.DAY_OF_MONTH) % 28 + 1))
    }
}
