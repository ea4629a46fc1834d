package de.talnolor.utils

/** Describes the options a request or a filter is set to, as one text (empty: nothing set). */
interface OptionDescriptionProvider {
    val optionsDescription: String
}
