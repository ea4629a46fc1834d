package de.talnolor.utils

import talnolor.ErrorCode
import talnolor.ErrorData
import talnolor.RequestException
import talnolor.ServiceException
import java.io.IOException

/**
 * The error to show for a failed request: the server's error, the request's own reason (an
 * interruption counts as cancelled), or a network failure.
 */
fun Exception.toRequestError(): ErrorData = when (this) {
    is ServiceException -> errorData
    is RequestException -> ErrorData(ErrorData.ErrorType.REQUEST, reason.name, message)
    is InterruptedException -> ErrorData(ErrorData.ErrorType.REQUEST, ErrorCode.CANCELED.name, message)
    is IOException -> ErrorData(ErrorData.ErrorType.NETWORK, null, message)
    else -> ErrorData(ErrorData.ErrorType.UNKNOWN, null, message)
}
