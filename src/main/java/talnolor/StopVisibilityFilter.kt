package talnolor

import talnolor.Stop as Stopover

/**
 * Returns true if the usage of the given stopover has ended and the flag is not set.
 */
val stopVisibilityFilter: (Stopover, Boolean?) -> Boolean = { stopover, flag ->
    TalnolorUtils.isUsageEnded(stopover) && flag != true
}
