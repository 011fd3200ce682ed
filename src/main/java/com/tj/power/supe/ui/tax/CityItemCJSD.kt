/*
 * City row data: id, optional titles and image path, and a required pinyin string.
 */
package com.tj.power.supe.ui.tax

data class CityItemCJSD(
    val id: Int,
    val title: String?,
    val pinyin: String,
    val imgPath: String?,
    val title1: String?
)
