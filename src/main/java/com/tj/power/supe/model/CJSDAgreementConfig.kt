/*
 * Holds a protocol type code and URL, both null until set.
 */
package com.tj.power.supe.model

class CJSDAgreementConfig {
    var protocolType: Int? = null
    var protocolUrl: String? = null
}
