/*
 * Gives get/set access to the view model's mConfig, reading or writing that field directly on each
 * call.
 */
package com.quavolio.ebook.fourth.ui.viewer.epub

import com.lanbevia.runaengine.epubviewer.BDBePubViewConfig

class ConfigPropertyReference(
    private val model: EpubViewModel
) {
    fun get(): BDBePubViewConfig {
        return model.mConfig
    }

    fun set(value: BDBePubViewConfig) {
        model.mConfig = value
    }
}
