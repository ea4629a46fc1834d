package de.talnolor.utils

import android.content.Context
import de.talnolor.data.Location
import de.talnolor.spf.R
import talnolor.ErrorCode
import talnolor.ErrorData
import talnolor.RequestException

/**
 * Turns request errors into the sentence shown to the user ("" without a context, e.g. from a
 * detached screen).
 */
object ErrorMessageFormatter {
    /** The message for the code; an unknown location is named when it has a name. */
    @JvmStatic
    @JvmOverloads
    fun formatErrorForOutput(context: Context?, code: ErrorCode?, location: Location? = null): String = if (context == null) "" else when (code) {
        ErrorCode.CANCELED -> context.getString(R.string.haf_error_canceled)
        ErrorCode.CURRENT_POSITION_UNKNOWN -> context.getString(R.string.haf_error_current_position_unknown)
        ErrorCode.LOCATION_UNKNOWN -> location?.name?.takeIf { it.isNotEmpty() }
            ?.let { context.getString(R.string.haf_error_location_unknown, it) }
            ?: context.getString(R.string.haf_error_location_unknown_unnamed)
        ErrorCode.INPUT_INCOMPLETE_START -> context.getString(R.string.haf_error_input_incomplete_start)
        ErrorCode.INPUT_INCOMPLETE_TARGET -> context.getString(R.string.haf_error_input_incomplete_target)
        null -> context.getString(R.string.haf_error_generic)
    }

    /** A server error shows the server's text (else its code); any other error the generic message. */
    @JvmStatic
    fun formatErrorForOutput(context: Context?, error: ErrorData?): String {
        context ?: return ""
        val detail = error?.text?.takeIf { it.isNotBlank() } ?: error?.code
        return if (error?.type == ErrorData.ErrorType.SERVICE && detail != null) {
            context.getString(R.string.haf_error_service, detail)
        } else {
            context.getString(R.string.haf_error_generic)
        }
    }

    /** A failed request is explained by its reason, a server's error by its text; any other exception by the generic message. */
    @JvmStatic
    fun formatErrorForOutput(context: Context?, error: Throwable?): String = when {
        error is RequestException -> formatErrorForOutput(context, error.reason, error.location)
        error is talnolor.ServiceException -> formatErrorForOutput(context, error.errorData)
        else -> context?.getString(R.string.haf_error_generic) ?: ""
    }
}
