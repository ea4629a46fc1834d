/*
 * Holds the network map groups and map plans as two lists.
 */
package haf

import talnolor.ServerInfoNetworkMap
import talnolor.ServerInfoNetworkMapGroup

data class NetworkMapConfigs(val groups: ArrayList<ServerInfoNetworkMapGroup>, val plans: ArrayList<ServerInfoNetworkMap>)
