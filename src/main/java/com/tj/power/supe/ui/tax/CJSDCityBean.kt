/*
 * Serializable city record of an id, a title and personal and unit string pairs for pension,
 * treatment, unemployment, injury, fertility and provident fund.
 */
package com.tj.power.supe.ui.tax

import java.io.Serializable

data class CJSDCityBean(
    val id: Int,
    val title: String,
    val personalPension: String,
    val unitPension: String,
    val personalTreatment: String,
    val unitTreatment: String,
    val personalUnemployment: String,
    val unitUnemployment: String,
    val personalInjury: String,
    val unitInjury: String,
    val personalFertility: String,
    val unitFertility: String,
    val personalProvidentFund: String,
    val unitProvidentFund: String
) : Serializable
