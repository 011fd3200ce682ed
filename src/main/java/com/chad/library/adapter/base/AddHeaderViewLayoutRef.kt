/*
 * Binds one adapter's header layout field to a mutable property reference. The get and set methods
 * go straight to the receiver given at construction, and the metadata methods report the field's
 * name, declaring class and getter descriptor.
 */
package com.chad.library.adapter.base

import android.widget.LinearLayout
import kotlin.jvm.internal.MutablePropertyReference0
import kotlin.jvm.internal.Reflection
import kotlin.reflect.KDeclarationContainer

@Suppress("unused")
class AddHeaderViewLayoutRef(adapter: BaseQuickAdapter<*, *>) : MutablePropertyReference0(adapter){
    override fun get(): Any? {
        return (receiver as BaseQuickAdapter<*, *>).mHeaderLayout
    }

    /**
     * Passing a view that is not a LinearLayout throws ClassCastException.
     */
    override fun set(value: Any?) { (receiver as BaseQuickAdapter<*, *>).mHeaderLayout = value as LinearLayout? }

    override fun getName(): String {
        return "mHeaderLayout"
    }

    override fun getOwner(): KDeclarationContainer {
        return Reflection.getOrCreateKotlinClass(BaseQuickAdapter::class.java)
    }

    override fun getSignature(): String {
        return "getMHeaderLayout()Landroid/widget/LinearLayout;"
    }
}
