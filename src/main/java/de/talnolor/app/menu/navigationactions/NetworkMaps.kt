package de.talnolor.app.menu.navigationactions

import de.talnolor.spf.R

/**
 * The network maps (the more menu's networkmaps entry); the screen gets the group prefix set under
 * NETWORK_MAPS_GROUP_PREFIX (none: all groups).
 */
object NetworkMaps : BaseNetworkMapAction("networkmaps", R.string.haf_nav_title_networkmaps, R.drawable.haf_menu_map, "NETWORK_MAPS_GROUP_PREFIX", false)
