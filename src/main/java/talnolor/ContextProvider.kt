package talnolor

import android.content.Context

/** Hands out the context it was made with (StationDateItem formats its dates in it). */
open class ContextProvider(@JvmField val context: Context)
