package talnolor

import de.talnolor.data.history.History

/**
 * The trip planner's current request, shared by the request screen, the overview and the screens
 * that hand a location or journey to the planner. It starts empty, for now.
 */
class ConnectionStore : StateStore<ConnectionRequestParams>(ConnectionRequestParams(null, null, null)) {
    /** Makes [params] the current request and keeps it in the request history. */
    fun add(params: ConnectionRequestParams) {
        set(params)
        History.add(params)
    }

    /** Makes [params] the current request, as [set]. */
    fun update(params: ConnectionRequestParams) = set(params)

    companion object {
        @JvmField
        val instance = ConnectionStore()

        @JvmStatic
        fun getRequestHolder(): ConnectionStore = instance

        @JvmStatic
        fun getRequestParams(): ConnectionRequestParams = instance.get()

        @JvmStatic
        fun setRequestParams(params: ConnectionRequestParams) = instance.set(params)

        /** Makes [params] the current request without keeping it in the history. */
        @JvmStatic
        fun store(params: ConnectionRequestParams) = instance.set(params)
    }
}
