/*
 * Update check response: a status code and a config value string.
 */
package com.tj.power.supe.model

class CJSDUpdateBean {
    var status: Int = 0
    var configValue: String? = null
}
