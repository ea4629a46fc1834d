package de.talnolor.home.view

import android.content.Context
import de.talnolor.data.history.SmartLocationCandidate
import de.talnolor.spf.R
import de.talnolor.ui.takemethere.view.TakeMeThereView
import talnolor.DispatchingClickListener

/**
 * The quick-access module: a tap (DispatchingClickListener kind 3) offers the quick-access locations [targets]
 * as [readTargets] gives them then; the one chosen goes to [callback].
 */
class HomeModuleTakeMeView(
    context: Context,
    private val readTargets: () -> List<SmartLocationCandidate>,
    val callback: TakeMeThereView.OnLocationSelectedListener
) : HomeModuleView(context, R.string.haf_takemethere_choose, "takemethere") {
    val targets: List<SmartLocationCandidate> get() = readTargets()

    init {
        addRow(context.getString(R.string.haf_takemethere_choose)).setOnClickListener(DispatchingClickListener(3, this))
    }
}
