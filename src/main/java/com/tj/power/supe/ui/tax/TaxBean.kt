/*
 * Serializable salary-form inputs passed whole as an Intent extra; the result screen parses the
 * rate strings and counts blanks as 0.
 */
package com.tj.power.supe.ui.tax

import java.io.Serializable

data class TaxBean(
    val cityName: String,
    val salary: String,
    val descount: Int,
    val pp: String,
    val up: String,
    val pt: String,
    val ut: String,
    val pu: String,
    val uu: String,
    val pi: String,
    val ui: String,
    val pf: String,
    val uf: String,
    val ppf: String,
    val upf: String
) : Serializable
