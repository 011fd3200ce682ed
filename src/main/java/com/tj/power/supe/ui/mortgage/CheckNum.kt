/*
 * Decides whether a string parses as an Int or as a decimal containing a dot.
 */
package com.tj.power.supe.ui.mortgage

object CheckNum {
    fun isNumber(value: String?): Boolean {
        // The `!!` throws on null input instead of returning false.
        return isInteger(value!!) || isDouble(value)
    }

    private fun isInteger(value: String): Boolean {
        return try {
            value.toInt()
            true
        } catch (e: NumberFormatException) {
            false
        }
    }

    private fun isDouble(value: String): Boolean {
        return try {
            value.toDouble()
            // Anything without a dot is rejected here, so "1e5" parses but fails; plain integers
            // pass through isInteger instead.
            if (value.contains(".")) true else false
        } catch (e: NumberFormatException) {
            false
        }
    }
}
