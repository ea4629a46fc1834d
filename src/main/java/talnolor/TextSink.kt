package talnolor

/**
 * A view that draws its text from a source that changes (icons, time); [update] and [refresh] make it draw
 * the text again from the current source.
 */
interface TextSink {
    fun update()

    fun refresh() = update()
}
