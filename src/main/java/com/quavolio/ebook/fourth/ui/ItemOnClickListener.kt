/*
 * Callback that receives one ClickListenerType per click; the receiver picks its action by the
 * event's type.
 */
package com.quavolio.ebook.fourth.ui

interface ItemOnClickListener{
    fun onClicked(clicked: ClickListenerType)
}
