package talnolor

import android.content.Context
import com.google.gson.Gson
import com.google.gson.JsonObject
import java.io.InputStreamReader

import de.talnolor.hci.model.HCICommon
import de.talnolor.hci.model.HCIGis
import de.talnolor.hci.model.HCIJourney

/** App helpers: the stored model JSON and JSON files shipped with the app. */
object TalnolorUtils {
    private val profileStore = ProfileRepository()

    /**
     * Sets up [fragment] (a LocationSearchFragment) with [config]; the chosen location goes to the
     * result listener of [resultKey] with [requestCode].
     */
    @JvmStatic
    fun setLocationSearchArguments(fragment: androidx.fragment.app.Fragment, config: LocationSearchConfiguration, resultKey: String, requestCode: Int) {
        fragment.arguments = (fragment.arguments ?: android.os.Bundle()).apply {
            putSerializable("LocationSearch.Configuration", config)
            putSerializable("LocationSearch.LocationResult", LocationResultRequest(resultKey, requestCode))
        }
    }

    /** The option profiles of the app. */
    @JvmStatic
    fun getProfileStore() = profileStore

    /** The view models shared by the screens of [scopeName] in the activity. */
    @JvmStatic
    fun createScopedViewModelProvider(activity: androidx.fragment.app.FragmentActivity, fragment: androidx.fragment.app.Fragment, scopeName: String) =
        (activity as HostActivity).createScopedViewModelProvider(fragment, scopeName)

    /**
     * The key of [fragment]: made once and kept in its arguments, so it stays the same while the
     * screen lives (also after its view or the activity is made anew); screens use it as the name
     * of the view model scope they share with the screens they open.
     */
    @JvmStatic
    fun getFragmentKey(fragment: androidx.fragment.app.Fragment): String {
        val arguments = fragment.arguments ?: android.os.Bundle().also { fragment.arguments = it }
        return arguments.getString(FRAGMENT_KEY) ?: java.util.UUID.randomUUID().toString().also { arguments.putString(FRAGMENT_KEY, it) }
    }

    private const val FRAGMENT_KEY = "de.talnolor.arguments.FRAGMENT_KEY"

    /** The screen navigation of the activity showing [fragment]. */
    @JvmStatic
    fun getNavigationHost(fragment: androidx.fragment.app.Fragment): NavigationMenuDelegate =
        ((fragment.activity ?: (fragment as? BaseFragment)?.lastActivity ?: fragment.requireActivity()) as NavigationActivity).menuDelegate

    /** The screen navigation of the activity showing [fragment], as screens hand it to navigators. */
    @JvmStatic
    fun provideNavigation(fragment: androidx.fragment.app.Fragment): NavigationMenuDelegate = getNavigationHost(fragment)

    /**
     * The view model of the map screen the navigation holds (e.g. the drawer's map), to show
     * something on it; null when it holds no map.
     */
    @JvmStatic
    fun getMapViewModel(activity: androidx.fragment.app.FragmentActivity, navigation: NavigationMenuDelegate): de.talnolor.map.viewmodel.MapViewModel? =
        navigation.entries.values.flatMap { it.items }.filterIsInstance<de.talnolor.map.screen.MapScreen>().lastOrNull()
            ?.let { de.talnolor.map.viewmodel.MapViewModel.forScreen(activity, it) }

    /** The view models scoped to [fragment]. */
    @JvmStatic
    fun createViewModelProviderFactory(fragment: androidx.fragment.app.Fragment): androidx.lifecycle.ViewModelProvider =
        androidx.lifecycle.ViewModelProvider(fragment)

    /** The string at [key], or null when it is missing or JSON null. */
    @JvmStatic
    fun getStringOrNull(json: JsonObject, key: String): String? =
        json.get(key)?.takeIf { !it.isJsonNull }?.asString

    /** Puts [value] under [key] unless it is null (the key then stays absent). */
    @JvmStatic
    fun putStringIfNotNull(json: JsonObject, key: String, value: String?) {
        if (value != null) json.addProperty(key, value)
    }

    /** The int at [key], 0 when it is missing or JSON null. */
    @JvmStatic
    fun getIntOrDefault(json: JsonObject, key: String): Int =
        json.get(key)?.takeIf { !it.isJsonNull }?.asInt ?: 0

    /** Puts a location's name (a journey's origin or destination) under [key] unless it is null. */
    @JvmStatic
    fun addLocation(json: JsonObject, key: String, name: String?) = putStringIfNotNull(json, key, name)

    /**
     * Reads a JSON file shipped with the app (the raw resource of the file's base name,
     * map_config.json -> R.raw.map_config); null when it is absent or not readable as [type].
     */
    @JvmStatic
    fun <T> readJson(context: Context, type: Class<T>, fileName: String): T? = try {
        val id = context.resources.getIdentifier(fileName.substringBeforeLast('.'), "raw", context.packageName)
        InputStreamReader(context.resources.openRawResource(id)).use { Gson().fromJson(it, type) }
    } catch (e: Exception) {
        null
    }

    /** A ridden section's info: the product of its route (gis) when it names one, else the journey's. */
    @JvmStatic
    fun buildJourneySection(journey: HCIJourney, gis: HCIGis?, common: HCICommon): SectionInfo =
        SectionInfo(HciUtils.toProductInfo(common.prodL[gis?.prodX ?: journey.prodX], common))
}
