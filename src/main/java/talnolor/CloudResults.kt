package talnolor

import de.talnolor.cloud.model.UserDto
import de.talnolor.cloud.model.ValidType

/**
 * A cloud call's outcome: the server's status, or a code the client sets itself (100: invalid
 * input or a failed request, 501: login without credentials or status). 0 is success.
 */
open class StatusResult(@JvmField val statusCode: Int)

open class BaseRequest(statusCode: Int) : StatusResult(statusCode)

class LogoutResult(statusCode: Int) : StatusResult(statusCode)

class ResetPasswordResult(statusCode: Int) : StatusResult(statusCode)

class DeleteAccountResult(statusCode: Int) : StatusResult(statusCode)

class DataSafeStatus(statusCode: Int) : StatusResult(statusCode)

/** A data-safe value read back; [data] is null when the server sent none. */
class DataSafeResult<T>(statusCode: Int, @JvmField val data: T?) : StatusResult(statusCode)

/** After a password change the server hands out a new [userToken]. */
class ChangePasswordResponse(statusCode: Int, @JvmField val userToken: String?) : StatusResult(statusCode)

/**
 * A login's outcome. The login response has no status of its own: it follows from the user's
 * [ValidType]: TRUE 0 and WARNING 500 (both logged in), PASSWORD_EXPIRED 502, SOFTWARE_EXPIRED 503,
 * LOGIN_LIMIT_REACHED 504, FALSE (wrong user or password, failed request) 501. [status] is null when
 * the response held no user.
 */
class LoginToken(@JvmField val status: ValidType?, @JvmField val userDto: UserDto?) : StatusResult(
    when (status) {
        ValidType.TRUE -> 0
        ValidType.WARNING -> 500
        null, ValidType.FALSE -> 501
        else -> 500 + status.ordinal
    }
) {
    constructor(userDto: UserDto?) : this(userDto?.validType, userDto)

    val userToken: String? get() = userDto?.userToken
}

/** A cloud call that failed, with the code callers tell apart (2: the server's status was not 0, 6: no user token). */
open class CloudException(message: String, @JvmField val code: Int) : Exception(message)

class CloudRequestException(message: String, code: Int) : CloudException(message, code)

/** CloudManager used before init (or, code 0, init called twice). */
class CloudNotReadyException @JvmOverloads constructor(code: Int = 1) :
    CloudException(if (code == 0) "cloud already initialised" else "cloud not initialised", code)
