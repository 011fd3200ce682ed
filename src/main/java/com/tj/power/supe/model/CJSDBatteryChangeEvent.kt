/*
 * One battery reading: level, temperature and voltage as text, health code and technology.
 */
package com.tj.power.supe.model

class CJSDBatteryChangeEvent(
    var percent: Int = 0,
    var batteryTem: String? = null,
    var batteryVoltage: String? = null,
    var batteryHealth: Int = 0,
    var technology: String? = null
)
