/*
 * Mutable property reference to bookCountAdapter, bound to one fragment. get and set read and
 * write the property on that fragment, and owner, name and signature describe it to Kotlin
 * reflection.
 */
package com.quavolio.ebook.fourth.ui.life.report

import kotlin.jvm.internal.MutablePropertyReference0
import kotlin.jvm.internal.Reflection
import kotlin.reflect.KDeclarationContainer

private class BookCountAdapterReference(fragment: BDBReadLifeReportFragment) :
    MutablePropertyReference0(fragment) {
    override fun get(): Any? {
        return (receiver as BDBReadLifeReportFragment).bookCountAdapter
    }

    override fun getOwner(): KDeclarationContainer {
        return Reflection.getOrCreateKotlinClass(BDBReadLifeReportFragment::class.java)
    }

    override val name: String
        get() = "bookCountAdapter"

    override fun getSignature(): String {
        return "getBookCountAdapter()Lcom/quavolio/ebook/fourth/ui/life/report/BDBReportBookCountAdapter;"
    }

    /**
     * The cast throws for null or any value other than a BDBReportBookCountAdapter.
     */
    override fun set(value: Any?) {
        (receiver as BDBReadLifeReportFragment).bookCountAdapter = value as BDBReportBookCountAdapter
    }
}
