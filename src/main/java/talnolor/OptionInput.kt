package talnolor

/**
 * The inputs of the options screen that open a screen of their own to pick a value (the location
 * options: a station search).
 */
object OptionInput {
    /**
     * Opens the pick for a location option: the search titled [title] / [subtitle] with [hint] in its
     * field; the station picked goes to [stationCallback].
     */
    interface OptionActionListener {
        fun onOptionAction(title: String?, subtitle: String?, hint: String?, stationCallback: OptionActionData)
    }
}
