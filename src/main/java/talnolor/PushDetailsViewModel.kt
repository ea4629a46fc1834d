package talnolor

import android.app.Application
import androidx.lifecycle.AndroidViewModel

/** The push centre's view model for the screens it opens on a subscription (its details and edits). */
class PushDetailsViewModel(application: Application) : AndroidViewModel(application)
