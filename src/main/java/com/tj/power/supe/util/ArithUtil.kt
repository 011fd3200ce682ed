package com.tj.power.supe.util

import java.math.BigDecimal
import java.math.RoundingMode

object ArithUtil {

    /**
     * Rounds half up to the given number of decimals.
     */
    fun round(value: Double, scale: Int): Double {
        return BigDecimal(value.toString()).setScale(scale, RoundingMode.HALF_UP).toDouble()
    }
}
