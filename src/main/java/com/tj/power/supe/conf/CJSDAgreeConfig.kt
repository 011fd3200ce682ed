/*
 * Stores three boolean flags in the "app_config" preference store through SPUtils: first launch,
 * agreement accepted and white notification style. Each getter reads the same key its saver
 * writes, so a saved value is returned by later reads.
 */
package com.tj.power.supe.conf

import com.tj.power.supe.util.SPUtils

/**
 * 初次进入app配置参数
 */
object CJSDAgreeConfig {

    private const val CONFIG_NAME = "app_config"
    private const val IS_FIRST_APP = "is_first_app"  //是否第一次进入app
    private const val AGREEMENT_STATUS = "agreement_status"  //用户协议是否同意过
    private const val NOTICE_STYLE = "notice_style"  //通知样式，true为白色



    fun saveFirstApp(first: Boolean) {
        SPUtils.getInstance(CONFIG_NAME).put(IS_FIRST_APP, first)
    }

    /**
     * Returns true until saveFirstApp(false) is stored, so a fresh install counts as a first
     * launch.
     */
    fun isFirstApp(): Boolean {
        return SPUtils.getInstance(CONFIG_NAME).getBoolean(IS_FIRST_APP, true)
    }

    fun saveAgreement(agree: Boolean) {
        SPUtils.getInstance(CONFIG_NAME).put(AGREEMENT_STATUS, agree)
    }

    /**
     * Returns false until saveAgreement(true) is stored, so a missing entry means the agreement
     * was not accepted.
     */
    fun isAgree(): Boolean {
        return SPUtils.getInstance(CONFIG_NAME).getBoolean(AGREEMENT_STATUS, false)
    }

    fun saveNotice(isWhite: Boolean) {
        SPUtils.getInstance(CONFIG_NAME).put(NOTICE_STYLE, isWhite)
    }

    /**
     * Returns true, meaning white, when no style has been saved.
     */
    fun isWhite(): Boolean {
        return SPUtils.getInstance(CONFIG_NAME).getBoolean(NOTICE_STYLE, true)
    }

}
