/*
 * Wraps one adapter's header layout field as a bound mutable property reference, so each get or
 * set acts on the same adapter instance given to the constructor.
 */
package com.chad.library.adapter.base

import android.widget.LinearLayout
import kotlin.jvm.internal.MutablePropertyReference0
import kotlin.jvm.internal.Reflection
import kotlin.reflect.KDeclarationContainer

@Suppress("unused")
class HasHeaderLayoutHeaderRef(adapter: BaseQuickAdapter<*, *>) : MutablePropertyReference0(adapter){
    override fun get(): Any? {
        return (receiver as BaseQuickAdapter<*, *>).mHeaderLayout
    }

    /**
     * Assigning null is allowed, but a view of any type other than LinearLayout throws
     * ClassCastException.
     */
    override fun set(value: Any?) {(receiver as BaseQuickAdapter<*, *>).mHeaderLayout = value as LinearLayout? }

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
