package talnolor

import androidx.activity.ComponentActivity
import androidx.activity.result.ActivityResultLauncher
import androidx.lifecycle.LifecycleOwner

/** The departure board request's resolver under the name its screen uses. */
typealias RequestHandler = LocationResolver

/**
 * Resolves the board request's station (search by name, current position) before the board is shown; [target]
 * is the navigation action the board opens under (null: the current one).
 */
class StationRequestTask(
    activity: ComponentActivity,
    owner: LifecycleOwner,
    navigation: TalnolorViewNavigation,
    permissions: ActivityResultLauncher<Array<String>>?,
    request: StationTableRequestParams,
    callback: ResultCallback,
    target: NavigationTarget?
) : LocationResolver(activity, owner, navigation, permissions, request, callback, target)
