package de.talnolor.app.menu.navigationactions

import de.talnolor.spf.R

/**
 * The network maps (the more menu's networkmaps entry): all groups, or those whose key starts with the
 * prefix set under NETWORK_MAPS_GROUP_PREFIX.
 */
object NetworkMaps : BaseNetworkMapAction("networkmaps", R.string.haf_nav_title_networkmaps, R.drawable.haf_menu_map, "NETWORK_MAPS_GROUP_PREFIX", false)
