package talnolor

import androidx.fragment.app.Fragment

/** The screen navigation a fragment shows other screens with, and the set-up of a location search screen. */
object NavigationUtils {
    /** The screen navigation of the activity showing [fragment]. */
    @JvmStatic
    fun provideTalnolorViewNavigation(fragment: Fragment): NavigationMenuDelegate = TalnolorUtils.getNavigationHost(fragment)

    @JvmStatic
    fun getNavigator(fragment: Fragment): NavigationMenuDelegate = provideTalnolorViewNavigation(fragment)

    /**
     * Lets [screen] search as [config] says; the chosen location is set as result under [resultKey]
     * ([requestCode] tells the caller's requests apart).
     */
    @JvmStatic
    fun configureLocationSearch(screen: Fragment, config: LocationSearchConfiguration, resultKey: String, requestCode: Int) =
        TalnolorUtils.setLocationSearchArguments(screen, config, resultKey, requestCode)

    /** Like [configureLocationSearch]; without [requestCode] (null) the result goes with request code 0. */
    @JvmStatic
    fun applySearchConfig(screen: Fragment, config: LocationSearchConfiguration, resultKey: String, requestCode: Int?) =
        configureLocationSearch(screen, config, resultKey, requestCode ?: 0)
}
