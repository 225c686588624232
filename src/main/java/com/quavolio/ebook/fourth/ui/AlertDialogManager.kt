/*
 * Global mutable holder for the AlertDialogInterface that AlertBuilder delegates to, null until
 * assigned.
 */
package com.quavolio.ebook.fourth.ui

object AlertDialogManager {
    var alertDialogInterface:AlertDialogInterface? = null
}
