package de.talnolor.data.more

/**
 * One entry of the "more" screen.
 * @property title resource name of the entry's title
 * @property actionTarget screen key, URL (or the resource name of one) or MainConfig key, by [actionType]
 * @property extBrowser true opens a web entry in the external browser
 */
data class MoreScreenItem(
    val title: String?,
    val actionType: MoreActionType?,
    val actionTarget: String?,
    val extBrowser: Boolean? = null
)
