/*
 * Holds the mortgage form inputs as nullable strings, serializable as one object.
 */
package com.tj.power.supe.ui.mortgage

import java.io.Serializable

class CJSDMortgage(
    var way: String? = null,
    var busAmount: String? = null,
    var busRate: String? = null,
    var fundAmount: String? = null,
    var fundRate: String? = null,
    var year: String? = null
) : Serializable
