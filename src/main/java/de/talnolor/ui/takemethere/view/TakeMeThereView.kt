/*
 * Builds one button per quick-access history location through a TakeMeThereAdapter and reports
 * taps to an optional listener. setListener stores the adapter and draws the current list at once;
 * while the view is attached, historyObserver redraws it on every change of the live list. Without
 * an adapter, show only clears the row, so history changes that arrive before setListener leave it
 * empty.
 */
package de.talnolor.ui.takemethere.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import androidx.lifecycle.Observer
import de.talnolor.data.history.History
import de.talnolor.data.history.SmartLocationCandidate
import de.talnolor.tracking.Webbug
import talnolor.TakeMeThereAdapter

/** The row of quick destinations ("take me there"): the quick-access history, one button each, while attached. */
class TakeMeThereView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {
    /** A quick destination picked. */
    fun interface OnLocationSelectedListener {
        fun onLocationSelected(view: View?, candidate: SmartLocationCandidate)
    }

    /** A quick destination picked, as lists of locations report it. */
    fun interface CandidateListener {
        fun onLocationSelected(item: View, historyCandidate: SmartLocationCandidate)
    }

    private var listener: OnLocationSelectedListener? = null
    private var adapter: TakeMeThereAdapter? = null
    private var trackingSource = ""
    /**
     * Kept as a field so that the same instance can be removed on detach; observeForever is not
     * tied to any lifecycle.
     */
    val historyObserver = Observer<List<SmartLocationCandidate>> { show(it) }

    /** [trackingSource] names the screen in the tracked event of a pick. */
    fun setListener(listener: OnLocationSelectedListener?, adapter: TakeMeThereAdapter, trackingSource: String) {
        this.listener = listener
        this.adapter = adapter
        this.trackingSource = trackingSource
        // Draws from the list's current value right away; a null value leaves the row as it is
        // until the next change arrives.
        History.getQuickAccessLocationHistory().liveItems.value?.let { show(it) }
    }

    private fun show(candidates: List<SmartLocationCandidate>) {
        removeAllViews()
        val adapter = adapter ?: return
        for (candidate in candidates) addView(adapter.createView(candidate).apply {
            setOnClickListener { view ->
                Webbug.trackEvent("takemethere-pressed", Webbug.Param("source", trackingSource))
                // The adapter learns of the pick after the tracking event and before the listener
                // does.
                adapter.onCandidateSelected(candidate)
                listener?.onLocationSelected(view, candidate)
            }
        })
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        History.getQuickAccessLocationHistory().liveItems.observeForever(historyObserver)
    }

    override fun onDetachedFromWindow() {
        // Without this removal the live list would keep calling show on the detached view.
        History.getQuickAccessLocationHistory().liveItems.removeObserver(historyObserver)
        super.onDetachedFromWindow()
    }
}
