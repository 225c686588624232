/*
 * Download success response that adds no fields to ResBaseObject.
 */
package com.quavolio.ebook.fourth.api.response

class ResDownloadSuccess : ResBaseObject()
