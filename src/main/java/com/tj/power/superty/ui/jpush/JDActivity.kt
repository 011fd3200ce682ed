/*
 * Subclass of the push library's DActivity whose onCreate and onNewIntent only call the base,
 * adding no behaviour of their own.
 */
package com.tj.power.superty.ui.jpush

import android.content.Intent
import android.os.Bundle

import cn.jpush.android.service.DActivity

class JDActivity :DActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
    }
}
