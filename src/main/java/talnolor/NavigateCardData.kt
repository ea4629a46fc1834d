package talnolor

/** What the navigation's start card shows: the text of the location it starts from. */
class NavigateCardData(val locationText: CharSequence?)
