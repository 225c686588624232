package com.quavolio.library.daegu.parser

import org.xml.sax.Attributes
import org.xml.sax.helpers.DefaultHandler

/**
 * Reads META-INF/encryption.xml: the URI of each CipherReference, the path of an encrypted file
 * relative to the book's root, in the order listed.
 */
class EcoMoaImageEncryptionXMLHandler : DefaultHandler() {
    val imagesPath = mutableListOf<String>()

    override fun startElement(uri: String?, localName: String?, qName: String?, attributes: Attributes) {
        val name = localName?.takeIf { it.isNotEmpty() } ?: qName?.substringAfter(':')
        if (name == "CipherReference") attributes.getValue("URI")?.let { imagesPath.add(it) }
    }
}
