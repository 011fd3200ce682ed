/*
 * Turns the empty layout field of a given adapter into a mutable property reference. Reads and
 * writes go to that adapter, and reflection sees the field as a member of BaseQuickAdapter.
 */
package com.chad.library.adapter.base

import android.widget.FrameLayout
import kotlin.jvm.internal.MutablePropertyReference0
import kotlin.jvm.internal.Reflection
import kotlin.reflect.KDeclarationContainer

@Suppress("unused")
class RemoveEmptyViewEmptyLayoutRef(adapter: BaseQuickAdapter<*, *>) : MutablePropertyReference0(adapter){
    override fun get(): Any? {
        return (receiver as BaseQuickAdapter<*, *>).mEmptyLayout
    }

    /**
     * The value must be a FrameLayout or null; otherwise the cast throws.
     */
    override fun set(value: Any?) {(receiver as BaseQuickAdapter<*, *>).mEmptyLayout = value as FrameLayout? }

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
