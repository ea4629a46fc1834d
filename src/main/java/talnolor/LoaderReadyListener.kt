package talnolor

/** Told once the [Loader] of a connection's live data is ready, to bind it to the details shown. */
fun interface LoaderReadyListener {
    fun bindConnectionDetails(loader: Loader)
}
