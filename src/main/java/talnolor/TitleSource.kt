package talnolor

/** Titles by position (of pages or tabs). */
fun interface TitleSource {
    fun titleAt(position: Int): String
}
