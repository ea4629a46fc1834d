package talnolor

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import de.talnolor.spf.R

/**
 * The app settings, opened from the "more" screen: clearing the cache asks first, and the answer goes to the first
 * commit's [BaseFragment.ResultCallback] of [DispatchingListener] (stores and HTTP cache cleared, activity recreated).
 */
class SettingsScreen : CacheUpdateFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        setTitle(R.string.haf_nav_title_settings)
        val padding = (16 * resources.displayMetrics.density).toInt()
        return TextView(requireContext()).apply {
            setText(R.string.haf_settings_clear_cache)
            setPadding(padding, padding, padding, padding)
            setOnClickListener {
                ConfirmDialog(context, R.string.haf_settings_clear_cache, R.string.haf_settings_clear_cache_question)
                    .show { DispatchingListener(0, this@SettingsScreen).clearCacheAndRecreate(true) }
            }
        }
    }
}
