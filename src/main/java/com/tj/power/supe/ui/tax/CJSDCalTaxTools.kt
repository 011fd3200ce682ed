/*
 * Maps a monthly amount and a city name to a bounded base for each of two contributions, and maps
 * a monthly amount to a tax bracket. getFiveInsurance and getProvidentFund each look up lower and
 * upper bounds for the city. An amount below the lower bound gives 0.0, one at or above the upper
 * bound is cut to it, and anything between passes through unchanged. A null or unlisted city gives
 * 0.0 from both. getTaxRate picks a rate and quick deduction from a fixed bracket table, and all
 * three functions are pure with no shared state, so call order does not matter.
 */
package com.tj.power.supe.ui.tax

import kotlin.jvm.JvmStatic

object CJSDCalTaxTools {

    /**
     * 五险一金
     *
     */

    @JvmStatic
    fun getFiveInsurance(num: Double, city: String?): Double {
        // Matching is on the exact city string, so a name with a prefix or extra spaces falls
        // through to the else branch and returns 0.0.
        return when (city) {
            "北京" -> {
                when {
                    // The lower bound is strict and the upper is inclusive: for 北京, 5000 gives
                    // 0.0, 5360 and 10000 pass through as themselves, and 30000 is cut to 28221.0.
                    num < 5360 -> 0.0
                    num >= 28221 -> 28221.0
                    else -> num
                }
            }
            "上海" -> {
                when {
                    num < 5975 -> 0.0
                    num >= 31014 -> 31014.0
                    else -> num
                }
            }
            "广州" -> {
                when {
                    num < 2100 -> 0.0
                    num >= 30876 -> 30876.0
                    else -> num
                }
            }
            "成都" -> {
                when {
                    num < 2193 -> 0.0
                    num >= 16445 -> 16445.0
                    else -> num
                }
            }
            "南京" -> {
                when {
                    num < 3368 -> 0.0
                    num >= 19335 -> 19335.0
                    else -> num
                }
            }
            "杭州" -> {
                when {
                    num < 3222 -> 0.0
                    num >= 17881 -> 17881.0
                    else -> num
                }
            }
            "天津" -> {
                when {
                    num < 3364 -> 0.0
                    num >= 18969 -> 18969.0
                    else -> num
                }
            }
            "合肥" -> {
                when {
                    num < 3017 -> 0.0
                    num >= 15085 -> 15085.0
                    else -> num
                }
            }
            "太原" -> {
                when {
                    num < 3235 -> 0.0
                    num >= 16176 -> 16176.0
                    else -> num
                }
            }
            "济南" -> {
                when {
                    num < 3746 -> 0.0
                    num >= 18726 -> 18726.0
                    else -> num
                }
            }
            "福州" -> {
                when {
                    num < 1800 -> 0.0
                    num >= 17442 -> 17442.0
                    else -> num
                }
            }
            "西安" -> {
                when {
                    num < 3121 -> 0.0
                    num >= 19710 -> 19710.0
                    else -> num
                }
            }
            "长沙" -> {
                when {
                    num < 2859 -> 0.0
                    num >= 15162 -> 15162.0
                    else -> num
                }
            }
            else -> {
                // A null or unlisted city yields 0.0 here too, which a caller cannot tell apart
                // from an amount below the lower bound.
                0.0
            }
        }
    }

    /**
     * 住房公积金
     */
    @JvmStatic
    fun getProvidentFund(num: Double, city: String?): Double {
        // Same clamp shape as getFiveInsurance but with its own bounds per city; for 上海, 2000
        // gives 0.0, 2480 passes through and 40000 becomes 31014.0.
        return when (city) {
            "北京" -> {
                when {
                    num < 2320 -> 0.0
                    num >= 28221 -> 28221.0
                    else -> num
                }
            }
            "上海" -> {
                when {
                    num < 2480 -> 0.0
                    num >= 31014 -> 31014.0
                    else -> num
                }
            }
            "广州" -> {
                when {
                    num < 2100 -> 0.0
                    num >= 33786 -> 33786.0
                    else -> num
                }
            }
            "成都" -> {
                when {
                    num < 1780 -> 0.0
                    num >= 25499 -> 25499.0
                    else -> num
                }
            }
            "南京" -> {
                when {
                    num < 2280 -> 0.0
                    num >= 34500 -> 34500.0
                    else -> num
                }
            }
            "杭州" -> {
                when {
                    num < 2010 -> 0.0
                    num >= 32077 -> 32077.0
                    else -> num
                }
            }
            "天津" -> {
                when {
                    num < 2050 -> 0.0
                    num >= 29730 -> 29730.0
                    else -> num
                }
            }
            "合肥" -> {
                when {
                    num < 1550 -> 0.0
                    num >= 24207 -> 24207.0
                    else -> num
                }
            }
            "太原" -> {
                when {
                    num < 1620 -> 0.0
                    num >= 21636 -> 21636.0
                    else -> num
                }
            }
            "济南" -> {
                when {
                    num < 1730 -> 0.0
                    num >= 27098 -> 27098.0
                    else -> num
                }
            }
            "福州" -> {
                when {
                    num < 1720 -> 0.0
                    num >= 24120 -> 24120.0
                    else -> num
                }
            }
            "西安" -> {
                when {
                    num < 1950 -> 0.0
                    num >= 24829 -> 24829.0
                    else -> num
                }
            }
            "长沙" -> {
                when {
                    num < 1700 -> 0.0
                    num >= 26400 -> 26400.0
                    else -> num
                }
            }
            else -> {
                // A null or unknown city yields 0.0 rather than an error.
                0.0
            }
        }
    }


    /**
     * 个税月度税率表：返回 num 所在档的 税率 to 速算扣除数
     */
    @JvmStatic
    fun getTaxRate(num: Double): Pair<Double, Double> {
        // Brackets are tested in ascending order and each upper edge is inclusive, so the first
        // match wins. With the quick-deduction method the tax is num × rate − deduction, so 10000
        // gives 0.1 to 210.0, which is 790.
        return when {
            num <= 3000 -> 0.03 to 0.0
            num <= 12000 -> 0.1 to 210.0
            num <= 25000 -> 0.2 to 1410.0
            num <= 35000 -> 0.25 to 2660.0
            num <= 55000 -> 0.3 to 4410.0
            // Anything above 80000 falls to the top bracket; zero and negative amounts match the
            // first branch and get 0.03 to 0.0.
            num <= 80000 -> 0.35 to 7160.0
            else -> 0.45 to 15160.0
        }
    }

}
