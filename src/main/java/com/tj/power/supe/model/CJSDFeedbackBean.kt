/*
 * Fields for one feedback submission; feedbackType starts at 1 and the rest at null.
 */
package com.tj.power.supe.model

class CJSDFeedbackBean {
    var appSource: String? = null
    var appVersion: String? = null
    var deviceId: String? = null
    var content: String? = null
    var contactInformation: String? = null
    var feedbackType: Int = 1
}
