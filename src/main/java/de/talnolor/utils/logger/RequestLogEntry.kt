package de.talnolor.utils.logger

/**
 * One logged server request: its body ("POST {...}" for a request with JSON) and the response
 * headers by name.
 */
data class RequestLogEntry(
    val requestBody: String?,
    val responseHeaders: Map<String, String>?
)
