/*
 * Gives reflective read and write access to the empty layout field of a single adapter. That
 * adapter is held as the receiver of this mutable property reference and is cast back on every
 * access.
 */
package com.chad.library.adapter.base

import android.widget.FrameLayout
import kotlin.jvm.internal.MutablePropertyReference0
import kotlin.jvm.internal.Reflection
import kotlin.reflect.KDeclarationContainer

@Suppress("unused")
class EmptyLayoutRef(adapter: BaseQuickAdapter<*, *>) : MutablePropertyReference0(adapter){
    override fun get(): Any? {
        return (receiver as BaseQuickAdapter<*, *>).mEmptyLayout
    }

    /**
     * The cast allows null but rejects anything other than a FrameLayout.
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
