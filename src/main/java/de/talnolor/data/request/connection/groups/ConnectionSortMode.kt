package de.talnolor.data.request.connection.groups

import de.talnolor.data.TalnolorDataTypes.ConnectionSortType

/** One way the overview can order its connections, with the [name] the sort controls show (may hold HTML). */
class ConnectionSortMode(val type: ConnectionSortType, val name: String)
