package talnolor

import de.talnolor.ui.view.TabbedViewPagerHelper

/**
 * Once the tabs' screen is started, hands its view to [helper]'s final adjustments (onViewCreated).
 * [continuation] is the caller's continuation (null: none).
 */
class TabSetupCoroutine(private val helper: TabbedViewPagerHelper, private val continuation: Any?) {
    suspend fun invoke() {
        helper.owner.view?.let { helper.onViewCreated(it) }
    }
}
