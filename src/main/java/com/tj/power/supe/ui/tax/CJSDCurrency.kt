/*
 * Holds DataDTO with a nullable currency code, flag icon and currency name.
 */
package com.tj.power.supe.ui.tax

class CJSDCurrency {
    class DataDTO(val currency: String?, val flagIcon: String?, val currencyName: String?)
}
