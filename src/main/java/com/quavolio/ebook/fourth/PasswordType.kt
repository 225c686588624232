/*
 * Names the password entry steps, from setting through modifying to confirming.
 */
package com.quavolio.ebook.fourth

enum class PasswordType {
    SET,
    RE_ENTER,
    MODIFY,
    MODIFY_NEW,
    CONFIRM
}
