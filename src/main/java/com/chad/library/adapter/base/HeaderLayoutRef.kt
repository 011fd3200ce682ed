/*
 * Provides read and write access to the header layout field of a bound adapter through the mutable
 * property reference contract, with reflection metadata naming the field and its getter.
 */
package com.chad.library.adapter.base

import android.widget.LinearLayout
import kotlin.jvm.internal.MutablePropertyReference0
import kotlin.jvm.internal.Reflection
import kotlin.reflect.KDeclarationContainer

@Suppress("unused")
class HeaderLayoutRef(adapter: BaseQuickAdapter<*, *>) : MutablePropertyReference0(adapter){
    override fun get(): Any? {
        return (receiver as BaseQuickAdapter<*, *>).mHeaderLayout
    }

    override fun set(value: Any?) { (receiver as BaseQuickAdapter<*, *>).mHeaderLayout = value as LinearLayout? }

    override fun getName(): String {
        return "mHeaderLayout"
    }

    override fun getOwner(): KDeclarationContainer {
        return Reflection.getOrCreateKotlinClass(BaseQuickAdapter::class.java)
    }

    /**
     * Descriptor of the getter that returns the header layout as a LinearLayout.
     */
    override fun getSignature(): String {
        return "getMHeaderLayout()Landroid/widget/LinearLayout;"
    }
}
