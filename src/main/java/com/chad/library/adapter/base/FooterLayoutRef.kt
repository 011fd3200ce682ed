/*
 * Presents the footer layout field of one bound adapter as a settable property reference. The get
 * and set methods cast the stored receiver back to the adapter type, which cannot fail because the
 * constructor only accepts that type.
 */
package com.chad.library.adapter.base

import android.widget.LinearLayout
import kotlin.jvm.internal.MutablePropertyReference0
import kotlin.jvm.internal.Reflection
import kotlin.reflect.KDeclarationContainer

@Suppress("unused")
class FooterLayoutRef(adapter: BaseQuickAdapter<*, *>) : MutablePropertyReference0(adapter){
    override fun get(): Any? {
        return (receiver as BaseQuickAdapter<*, *>).mFooterLayout
    }

    override fun set(value: Any?) {(receiver as BaseQuickAdapter<*, *>).mFooterLayout = value as LinearLayout? }

    override fun getName(): String {
        return "mFooterLayout"
    }

    override fun getOwner(): KDeclarationContainer {
        return Reflection.getOrCreateKotlinClass(BaseQuickAdapter::class.java)
    }

    /**
     * JVM descriptor of the field's getter, which returns a LinearLayout.
     */
    override fun getSignature(): String {
        return "getMFooterLayout()Landroid/widget/LinearLayout;"
    }
}
