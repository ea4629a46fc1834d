package talnolor

/**
 * A request form that checks its input: [errorReporter] tells what is missing, [tariffLoader]
 * fetches the tariffs of a checked request.
 */
interface InputValidator {
    val errorReporter: ErrorReporter
    val tariffLoader: TariffLoader

    fun interface ErrorReporter {
        fun report(code: ErrorCode)
    }

    fun interface TariffLoader {
        fun load(params: TariffRequestParams)
    }
}
