package talnolor

/** The outcome of a load: its data, or the error that stopped it. */
sealed class LoadResult<out T> {
    class Success<out T>(val data: T) : LoadResult<T>()

    class Error(val error: ErrorData) : LoadResult<Nothing>()
}
