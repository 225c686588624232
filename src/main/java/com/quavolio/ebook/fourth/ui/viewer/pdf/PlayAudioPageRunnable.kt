/*
 * Plays the action of an annotation held in a shared state object, running it through the PDF's
 * action service when posted as a Runnable.
 */
package com.quavolio.ebook.fourth.ui.viewer.pdf

import udk.android.reader.pdf.PDF
import udk.android.reader.pdf.action.Action
import udk.android.reader.pdf.annotation.Annotation
import udk.android.util.StateObject

internal class PlayAudioPageRunnable (private val pdf: PDF, private val stateObject: StateObject<*>) : Runnable {

    override fun run() {
        val actionService = pdf.actionService
        // The state object must hold an Annotation at run time, or this cast throws.
        val annotation = stateObject.value as Annotation
        actionService.executeDisposeAction(Action.fromAnnotation(pdf, annotation, null), null)
    }
}
