/*
 * Lets code that only holds a property reference reach the footer layout field of one adapter. It
 * forwards get and set to the bound receiver and describes the field by name, owner and getter
 * signature.
 */
package com.chad.library.adapter.base

import android.widget.LinearLayout
import kotlin.jvm.internal.MutablePropertyReference0
import kotlin.jvm.internal.Reflection
import kotlin.reflect.KDeclarationContainer

@Suppress("unused")
class HasFooterLayoutFooterRef(adapter: BaseQuickAdapter<*, *>) : MutablePropertyReference0(adapter){
    override fun get(): Any? {
        return (receiver as BaseQuickAdapter<*, *>).mFooterLayout
    }

    /**
     * Null clears the footer field, and a view that is not a LinearLayout fails the cast.
     */
    override fun set(value: Any?) { (receiver as BaseQuickAdapter<*, *>).mFooterLayout = value as LinearLayout? }

    override fun getName(): String {
        return "mFooterLayout"
    }

    override fun getOwner(): KDeclarationContainer {
        return Reflection.getOrCreateKotlinClass(BaseQuickAdapter::class.java)
    }

    override fun getSignature(): String {
        return "getMFooterLayout()Landroid/widget/LinearLayout;"
    }
}
