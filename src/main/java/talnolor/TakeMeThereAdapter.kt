package talnolor

import android.content.Context
import android.view.View
import android.widget.Button
import de.talnolor.data.history.SmartLocationCandidate

/** Makes the buttons of the quick destinations ("take me there"), one per history entry. */
class TakeMeThereAdapter(private val context: Context) {
    /** Told of each destination picked. */
    var onCandidateSelected: (SmartLocationCandidate) -> Unit = {}

    fun createView(candidate: SmartLocationCandidate): View = Button(context).apply { text = candidate.data.title }
}
