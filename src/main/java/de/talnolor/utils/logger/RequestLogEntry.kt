package de.talnolor.utils.logger

/**
 * One logged server request: its body ("POST {...}" for a request with JSON), the response
 * headers by name and the response's content (null: not kept).
 */
data class RequestLogEntry(
    val requestBody: String?,
    val responseHeaders: Map<String, String>?,
    val responseContent: ByteArray? = null
)
