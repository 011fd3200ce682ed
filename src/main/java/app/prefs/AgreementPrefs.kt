/*
 * Holds agreement-related preference keys and a consent flag kept two ways: an in-memory flag read
 * and written through agreed, setAgreedLocal and isAgreed, and a persisted boolean in the
 * app_config store. Nothing here copies one into the other, so the two can differ until a caller
 * sets both.
 */
package app.prefs

import com.tj.power.supe.util.SPUtils

object AgreementPrefs {
    const val FRIEND_URL = "https://app.example/friend/0000000000000000?wno="
    const val USER_AGREEMENT_KEY = "user_agreement"
    const val CJDCSD_KEY = "cjdcsd"
    const val FROM_STATUS_KEY = "from_statu"
    const val APP_CONFIG_NAME = "app_config"
    const val PRIVACY_AGREEMENT_KEY = "privacy_agreement"
    const val ZY_KEY = "zy"
    const val DETAILED_LIST_AGREEMENT_KEY = "detailed_list_agreement"
    const val AGREEMENT_STATUS_KEY = "agreement_status"
    const val SDK_LIST_AGREEMENT_KEY = "sdk_list_agreement"

    // In-memory flag; not persisted
    @JvmField
    var ZY: Boolean = false

    var agreed: Boolean
        get() = ZY
        set(value) {
            ZY = value
        }
    fun setAgreedLocal(value: Boolean) {
        ZY = value
    }

    fun isAgreed(): Boolean = ZY

    fun saveAgreementStatus(value: Boolean) {
        SPUtils.getInstance(APP_CONFIG_NAME).put(AGREEMENT_STATUS_KEY, value)
    }

    /**
     * Returns false when the status was never saved.
     */
    fun readAgreementStatus(): Boolean {
        return SPUtils.getInstance(APP_CONFIG_NAME).getBoolean(AGREEMENT_STATUS_KEY, false)
    }
}
