/*
 * Distinct exception type whose message marks one-time authentication as still processing.
 */
package com.quavolio.ebook.fourth.api.network

class OneTimeAuthStatusProcessing : Exception("[One time auth] processing")
