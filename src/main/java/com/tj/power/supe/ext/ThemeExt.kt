/*
 * Gives the resource id of the app's theme style.
 */
package com.tj.power.supe.ext

import com.tj.power.supe.R

fun getAppTheme(): Int {
    return R.style.AppTheme
}
