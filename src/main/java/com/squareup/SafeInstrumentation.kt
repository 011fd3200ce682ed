/*
 * Changes how the Instrumentation base creates and starts activities, and adds nothing else. Both
 * newActivity overloads catch any Exception from the base and return null instead of throwing.
 * Both startActivitySync overloads call the base only when called off the main thread; on the main
 * thread they return null and start nothing. onCreate and callApplicationOnCreate simply call the
 * base. Every override here can return null, so callers must handle a null Activity.
 */
package com.squareup

import android.app.Activity
import android.app.Application
import android.app.Instrumentation
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.os.IBinder
import android.os.Looper

/**
 * An Instrumentation that only changes how activities are created and how
 * startActivitySync behaves.
 */
class SafeInstrumentation : Instrumentation() {
    public override fun onCreate(arguments: Bundle?) {
        super.onCreate(arguments)
    }

    /**
     * A missing class or a failing constructor raises an Exception, which becomes a null result.
     * Errors are not Exceptions, so they still propagate.
     */
    override fun newActivity(classLoader: ClassLoader, className: String, intent: Intent): Activity? {
        return try {
            super.newActivity(classLoader, className, intent)
        } catch (e: Exception) {
            null
        }
    }

    override fun callApplicationOnCreate(application: Application) {
        super.callApplicationOnCreate(application)
    }

    /**
     * Delegates only off the main thread, as the base requires; on the main thread it returns null
     * and starts nothing.
     */
    override fun startActivitySync(intent: Intent): Activity? = if (Looper.getMainLooper() != Looper.myLooper())
        super.startActivitySync(intent)
    else
        null

    override fun newActivity(
        clazz: Class<*>?,
        context: Context?,
        token: IBinder?,
        application: Application?,
        intent: Intent?,
        info: ActivityInfo?,
        title: CharSequence?,
        parent: Activity?,
        id: String?,
        lastNonConfigurationInstance: Any?,
    ): Activity? {
        return try {
            super.newActivity(clazz, context, token, application, intent, info, title, parent, id, lastNonConfigurationInstance)
        } catch (e: Exception) {
            null
        }
    }

    /**
     * Uses the same main-thread check as the one-argument overload and passes options through
     * unchanged.
     */
    override fun startActivitySync(intent: Intent, options: Bundle?): Activity? = if (Looper.getMainLooper() != Looper.myLooper())
        super.startActivitySync(intent, options)
    else
        null
}
