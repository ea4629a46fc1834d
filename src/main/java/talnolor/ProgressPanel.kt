package talnolor

import android.view.View

/** A panel with a progress [spinner] that is shown while its content loads. */
class ProgressPanel(val spinner: View)
