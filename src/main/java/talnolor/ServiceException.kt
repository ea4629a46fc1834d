package talnolor

/**
 * A service of the timetable server answered with an error.
 */
class ServiceException(@JvmField val errorData: ErrorData) : Exception(errorData.text ?: errorData.code)
