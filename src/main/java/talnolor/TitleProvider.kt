package talnolor

/** Gives a title to show (a tab's, a page's). */
fun interface TitleProvider {
    fun getTitle(): String
}
