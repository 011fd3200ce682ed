/*
 * Version, notes, download link and required flag, matching what the update dialog takes.
 */
package com.tj.power.supe.model

class CJSDUpdateInfoBean {
    var versionId: String? = null
    var versionBody: String? = null
    var downloadUrl: String? = null
    var mustUpdate: Boolean? = null
}
