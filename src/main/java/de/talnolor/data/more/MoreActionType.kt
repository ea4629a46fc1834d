package de.talnolor.data.more

/** What an entry of the "more" screen does when tapped. */
enum class MoreActionType {
    /** Opens an app screen named by the entry's target. */
    SCREEN,
    /** Opens the target URL in the in-app web view, or the browser when extBrowser is set. */
    WEBVIEW,
    /** Opens another app whose id the entry's target names as a MainConfig key. */
    APP,
    /** Opens the target URL in a Custom Tab. */
    CUSTOM_TAB
}
