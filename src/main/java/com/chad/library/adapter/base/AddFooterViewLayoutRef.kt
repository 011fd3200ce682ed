/*
 * Exposes the footer layout field of the adapter passed in as a mutable property reference. Reads
 * and writes go through the bound receiver, while the name, owner and signature describe that
 * field to Kotlin reflection.
 */
package com.chad.library.adapter.base

import android.widget.LinearLayout
import kotlin.jvm.internal.MutablePropertyReference0
import kotlin.jvm.internal.Reflection
import kotlin.reflect.KDeclarationContainer

@Suppress("unused")
class AddFooterViewLayoutRef(adapter: BaseQuickAdapter<*, *>) : MutablePropertyReference0(adapter){
    override fun get(): Any? {
        return (receiver as BaseQuickAdapter<*, *>).mFooterLayout
    }

    /**
     * Null is accepted, but any value that is not a LinearLayout fails the cast.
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
