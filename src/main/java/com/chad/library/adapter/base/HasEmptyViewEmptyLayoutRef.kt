/*
 * Reads and replaces the empty layout field of the adapter supplied at construction, packaged as a
 * mutable property reference whose owner is reported as the BaseQuickAdapter class.
 */
package com.chad.library.adapter.base

import android.widget.FrameLayout
import kotlin.jvm.internal.MutablePropertyReference0
import kotlin.jvm.internal.Reflection
import kotlin.reflect.KDeclarationContainer

@Suppress("unused")
class HasEmptyViewEmptyLayoutRef(adapter: BaseQuickAdapter<*, *>) : MutablePropertyReference0(adapter){
    override fun get(): Any? {
        return (receiver as BaseQuickAdapter<*, *>).mEmptyLayout
    }

    /**
     * Only a FrameLayout or null can be stored; any other value throws ClassCastException at the
     * cast.
     */
    override fun set(value: Any?) { (receiver as BaseQuickAdapter<*, *>).mEmptyLayout = value as FrameLayout? }

    override fun getName(): String {
        return "mEmptyLayout"
    }

    override fun getOwner(): KDeclarationContainer {
        return Reflection.getOrCreateKotlinClass(BaseQuickAdapter::class.java)
    }

    override fun getSignature(): String {
        return "getMEmptyLayout()Landroid/widget/FrameLayout;"
    }
}
