/*
 * Stack navigation base that opens a new network map screen, filtered by a group prefix taken from
 * the app config.
 */
package de.talnolor.app.menu.navigationactions

import talnolor.AppConfig2
import talnolor.BaseFragment
import talnolor.HostActivity
import talnolor.MapUtils
import talnolor.NetworkMapFragment

open class BaseNetworkMapAction(tag: String, titleResId: Int, iconResId: Int, private val groupFilterKey: String, private val showGroupKey: Boolean) : DefaultStackNavigationAction(tag, titleResId, iconResId) {
    /**
     * The prefix is read under groupFilterKey each time a screen is created and is null when no
     * value is configured. showGroupKey is passed through unchanged.
     */
    override fun createScreen(activity: HostActivity): BaseFragment {
        return NetworkMapFragment().apply {
            arguments = MapUtils.bundleOf(
                    Pair("EXTRA_GROUP_PREFIX", AppConfig2.config.getString(groupFilterKey, null)),
                    Pair("EXTRA_SHOW_GROUPKEY", showGroupKey))
        }
    }
}
