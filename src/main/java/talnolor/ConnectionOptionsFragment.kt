/*
 * Shows and edits the connection request options for one view-model scope, building the option UI
 * from a UI group passed in the arguments or, failing that, from the raw default definition. The
 * scope and UI group arrive as JsonParcel arguments written by the companion's create, and the
 * view model is resolved lazily for that scope. The adapter's listeners open location search, the
 * duration picker, the scope sheet and the profiles screen through the navigation host. Results
 * from the via search and the profiles screen are registered in onAttach with
 * FragmentResultManager under keys built from the UI group's nameId. Profile controls are offered
 * only when the default UI group is used and the CONN_OPTIONS_PROFILES setting is on.
 */
package talnolor

import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import androidx.appcompat.app.AlertDialog
import androidx.core.view.ViewCompat
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import de.talnolor.app.dataflow.FragmentResultManager
import de.talnolor.data.request.options.ui.OptionUiGroup
import de.talnolor.spf.R
import de.talnolor.tracking.Webbug
import de.talnolor.ui.view.ComplexButton
import de.talnolor.utils.JsonParcel
import de.talnolor.utils.UiUtils
import de.talnolor.utils.livedata.observeEvent
import de.talnolor.utils.options.RequestOptionsUtils
import talnolor.ScopedOptionsViewModel.Scope
import kotlinx.serialization.json.Json
import java.lang.ref.WeakReference

/**
 * Display the connection-specific options for a [ConnectionRequestParams].
 */
class ConnectionOptionsFragment : OptionsFragment<ConnectionRequestParams>() {

    /**
     * Decodes the UI group argument from whichever payload kind the JsonParcel holds. The two
     * object-carrying payloads are cast directly, and the bundle payload is parsed as JSON with
     * the options parser's Gson. The result is null when there are no arguments or no parcel under
     * this key, and usesDefaultUiGroup depends on exactly that null.
     */
    private val uiGroupArgument: OptionUiGroup? by lazy {
        arguments?.let { arguments ->
            val gson = RequestOptionsUtils.parser.gson
            arguments.getParcelable<JsonParcel>("de.talnolor.arguments.UI_GROUP")?.let { parcel ->
                when (val content = parcel.content) {
                    is JsonParcel.Payload.FromGsonable -> content.data as OptionUiGroup?
                    is JsonParcel.Payload.FromSerializableX<*> -> content.data as OptionUiGroup?
                    is JsonParcel.Payload.FromBundle ->
                        gson.fromJson(content.json, OptionUiGroup::class.java) as OptionUiGroup?
                }
            }
        }
    }

    /**
     * Falls back to the raw connection options definition when no group was passed in. Being lazy,
     * it is resolved once, so uiGroup returns the same object on every later access.
     */
    private val defaultUiGroup: OptionUiGroup by lazy {
        uiGroupArgument ?: RequestOptionsUtils.getUiDefinitions(context, de.talnolor.android.R.raw.haf_gui_connection_options)
    }

    override val uiGroup: OptionUiGroup
        get() = defaultUiGroup

    /**
     * Snapshot taken at construction and taken again from the store whenever its profile list
     * emits while the profile controls are shown.
     */
    private var activeProfile = TalnolorUtils.getProfileStore().activeProfile
    /**
     * Both keys are prefixed with the group's nameId, so a nameId of "conn" gives "connoptionVia",
     * and a null nameId gives plain "optionVia". The same key must be used for registration in
     * onAttach and for the argument handed to the screen that answers.
     */
    private val viaOptionKey: String by lazy {
        "${uiGroup.nameId ?: ""}optionVia"
    }
    private val profileOptionKey: String by lazy {
        "${uiGroup.nameId ?: ""}optionProfile"
    }

    /**
     * requireArguments throws when the fragment has no arguments, so instances should come from
     * the factory. A bundle payload is decoded with kotlinx Json, and a missing parcel or null
     * data falls back to Scope.Default.
     */
    private val scope: Scope by lazy {
        val bundle = requireArguments()
        val serializer = Scope.serializer()
        val parcel = bundle.getParcelable<JsonParcel>("de.talnolor.arguments.VM_SCOPE")
        val data = if (parcel != null) {
            when (val content = parcel.content) {
                is JsonParcel.Payload.FromGsonable -> content.data as Scope?
                is JsonParcel.Payload.FromSerializableX<*> -> content.data as Scope?
                is JsonParcel.Payload.FromBundle -> content.json?.let { Json.decodeFromString(serializer, it) }
            }
        } else null
        data ?: Scope.Default
    }

    /**
     * The provider asks for the scope only when the view model is first needed, so the scope
     * argument is decoded at that point.
     */
    private val viewModelDelegate: Lazy<ScopedOptionsViewModel> =
        lazy(ScopedViewModelProvider(this) { scope })

    private var profileButton: ComplexButton? = null

    /**
     * Wires the builder's listeners. The two ViaInputListener instances differ only in the side
     * flag, which picks the request code range and which via list seeds the search.
     */
    override fun createAdapter(context: Context): OptionUiBuilder<ConnectionRequestParams> =
        ConnectionOptionUiBuilder(context, getViewModel(), this, uiGroup).apply {
            groupListener = GroupListener(24, this@ConnectionOptionsFragment)
            viaDepartureListener = ViaInputListener(false)
            viaDurationListener = ViaDurationListener()
            viaArrivalListener = ViaInputListener(true)
            wmScopeListener = WmScopeClickListener()
        }

    /**
     * Reading viaOptionKey and profileOptionKey here forces the UI group to resolve. Both
     * listeners are registered with this fragment as owner.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)

        val resultManager = FragmentResultManager.instance
        resultManager.register(viaOptionKey, this, LocationResultListener(2, this@ConnectionOptionsFragment, context))
        resultManager.register(
            profileOptionKey,
            this,
            FragmentRequestListener(3, this@ConnectionOptionsFragment)
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // If enabled, changes to the request parameters are passed on right away.
        if (AppConfig2.settings.getBoolean("OPTIONS_UPDATE_IMMEDIATELY", false)) {
            getViewModel().requestParams.observe(this) {
                getViewModel().currentParams.value?.let(getViewModel().repository::update)
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The base view is cast to ViewGroup, so a base layout whose root is not a ViewGroup
        // throws here.
        val root = super.onCreateView(inflater, container, savedInstanceState) as ViewGroup
        // The stub is inflated only when profiles should show. Otherwise it stays uninflated and
        // profileButton stays null.
        root.findViewById<ViewStub?>(R.id.stub_profiles)?.let {
            if (shouldShowProfiles()) {
                val profiles = it.inflate() as ViewGroup
                profileButton = profiles.findViewById(R.id.button_profile_select)
                profileButton?.let { button ->
                    TalnolorUtils.getProfileStore().profiles.observe(viewLifecycleOwner) {
                        activeProfile = TalnolorUtils.getProfileStore().activeProfile
                    }

                    TalnolorUtils.getProfileStore().error.observeEvent(this, observer = this::onProfileError)

                    button.setOnClickListener(OpenProfilesClickListener())
                }
                profiles.findViewById<ComplexButton>(R.id.button_profile_save)?.setOnClickListener(
                    SaveProfileClickListener()
                )
            }
        }

        // Only the direct children that are groups are checked. If any of them is a CDTFRAME
        // group, the options container gets a transparent background and zero elevation.
        val showCdtFrame = uiGroup.children.filterIsInstance<OptionUiGroup>()
            .any { group -> group.groupType == OptionUiGroup.GroupType.CDTFRAME }

        if (showCdtFrame) {
            root.findViewById<ViewGroup?>(R.id.layout_options_container)?.let { container ->
                container.setBackgroundColor(resources.getColor(R.color.haf_transparent))
                ViewCompat.setElevation(container, 0f)
            }
        }
        return root
    }

    override val usesDefaultUiGroup: Boolean
        get() = uiGroupArgument == null

    override fun getViewModel(): ScopedOptionsViewModel = viewModelDelegate.value

    /**
     * When the LiveData holds no value, this returns a fresh empty params object that is not
     * stored in the view model.
     */
    fun getRequestParams(): ConnectionRequestParams =
        getViewModel().requestParams.value ?: ConnectionRequestParams(null, null, null)

    override val canSaveProfile: Boolean
        get() = shouldShowProfiles() && TalnolorUtils.getProfileStore().canSave()

    /**
     * Does nothing unless profiles are shown and the store reports that it can save.
     */
    override fun saveProfile() {
        if (canSaveProfile) {
            TalnolorUtils.getProfileStore().save()
        }
    }

    /**
     * The store's active profile is cleared only when the profile controls could be shown; the
     * base clearing always runs afterwards.
     */
    override fun clearProfileSelection() {
        if (usesDefaultUiGroup && shouldShowProfiles()) {
            TalnolorUtils.getProfileStore().setActiveProfile(null)
        }
        super.clearProfileSelection()
    }

    override fun onReset() {
        // Params are reset through the view model before the base reset runs.
        getViewModel().updateParams(ParamsResetLambda)
        super.onReset()
    }

    /**
     * Shows the loading indicator while the profiles are refreshing, if profiles can be saved.
     */
    public override fun observeRefresh(swipeRefreshLayout: SwipeRefreshLayout) {
        super.observeRefresh(swipeRefreshLayout)

        // The refresh state is observed only when saving is possible. A null refreshing value
        // counts as not refreshing.
        val isRefreshing = if (canSaveProfile) TalnolorUtils.getProfileStore().refreshing else null
        isRefreshing?.observe(this) { refreshing ->
            swipeRefreshLayout.isRefreshing = refreshing == true
        }
    }

    fun shouldShowProfiles() =
        usesDefaultUiGroup && AppConfig2.settings.getBoolean("CONN_OPTIONS_PROFILES", false)

    private fun onProfileError(error: Error?) {

    }

    /**
     * Passes profileOptionKey as the request code, which is the key the FragmentRequestListener
     * was registered under in onAttach.
     */
    inner class OpenProfilesClickListener : View.OnClickListener {
        override fun onClick(v: View) {
            val navigationHost = TalnolorUtils.getNavigationHost(this@ConnectionOptionsFragment)
            val profilesFragment = ProfilesFragment().apply {
                arguments = Bundle().apply {
                    putString("de.talnolor.fragmentarguments.profiles.REQ_CODE", profileOptionKey)
                }
            }
            navigationHost.navigateTo(profilesFragment, 7)
        }
    }

    /**
     * Re-encodes this fragment's own scope so that the sheet works on the same scope.
     */
    inner class WmScopeClickListener : View.OnClickListener {
        override fun onClick(v: View) {
            val navigationHost = TalnolorUtils.getNavigationHost(this@ConnectionOptionsFragment)
            val scopeSheet = WmScopeSheet().apply {
                arguments = Bundle().apply {
                    putParcelable(
                        "de.talnolor.arguments.WM_SCOPE",
                        JsonParcel(JsonParcel.Payload.FromSerializableX(scope, Scope.serializer()))
                    )
                }
            }
            navigationHost.navigateTo(scopeSheet, 7)
        }
    }

    inner class ViaDurationListener : ConnectionOptionUiBuilder.ViaListener {
        override fun onViaClicked(index: Int) {
            val indexText = requireContext().getString(R.string.haf_via_duration_title)
            // With more than one configured via, the one-based index is appended, so index 0 gives
            // "<title> 1". With a single via the bare title is used.
            val title = indexText.takeIf {
                AppConfig2.settings.getViaCount() > 1
            }?.let { "$indexText ${index + 1}" } ?: indexText
            val params = getRequestParams()
            val dialog = DurationPickerDialogBuilder().apply {
                this.title = title
                // Starts from the stored duration of this via slot. The maximum defaults to 5999
                // and the step to 1 unless the settings override them.
                this.value = params.durations[index]
                this.max = AppConfig2.settings.getInt("VIA_DURATION_MAX", 5999)
                this.step = AppConfig2.settings.getInt("VIA_DURATION_STEP", 1)
                this.listener = ViaDurationChangeListener(params, index, this@ConnectionOptionsFragment)
            }.build(requireActivity())
            dialog.show()
        }
    }

    inner class SaveProfileClickListener : View.OnClickListener {
        /**
         * Exposes the outer fragment so that ReplaceProfileDialogListener can reach its context.
         */
        val fragment: ConnectionOptionsFragment
            get() = this@ConnectionOptionsFragment

        override fun onClick(v: View) {
            val requestParams = getRequestParams()
            val profile = OptionsProfile(requestParams)
            // With an active profile, the user is asked whether to overwrite it or save a new
            // profile; without one, the new profile is saved directly.
            if (TalnolorUtils.getProfileStore().hasActiveProfile()) {
                val profileRepository = TalnolorUtils.getProfileStore()
                val activeProfile = profileRepository.activeProfile ?: return

                // A profile with an empty name is shown with a placeholder text in the message.
                val name = if (TextUtils.isEmpty(activeProfile.name)) {
                    fragment.requireContext().getString(R.string.haf_option_active_profile_noname)
                } else activeProfile.name
                val message = fragment.requireContext().getString(R.string.haf_profiles_replace_message, name)
                val alertDialog = AlertDialog.Builder(fragment.requireContext())
                alertDialog.setTitle(R.string.haf_profiles_replace_title)
                alertDialog.setMessage(message)
                // The positive button (isReplace false) overwrites the active profile's params.
                // The negative button (isReplace true) saves the new profile through saveProfile.
                alertDialog.setPositiveButton(
                    R.string.haf_profiles_replace_positive,
                    ReplaceProfileDialogListener(
                        saveListener = this,
                        isReplace = false,
                        profile = profile,
                        activeProfile = activeProfile,
                        profileRepository = profileRepository
                    )
                )
                alertDialog.setNegativeButton(
                    R.string.haf_profiles_replace_negative,
                    ReplaceProfileDialogListener(
                        saveListener = this,
                        isReplace = true,
                        profile = profile,
                        activeProfile = activeProfile,
                        profileRepository = profileRepository
                    )
                )
                alertDialog.show()
            } else {
                saveProfile(profile)
            }
        }

        /**
         * Reads the current params again instead of taking them from the profile, and hands the
         * save task to an ErrorToastFragment shown through the navigation host. Storage gets the
         * application context, so it does not hold the activity.
         */
        fun saveProfile(profile: OptionsProfile) {
            val context = requireContext().applicationContext
            val requestParams = getRequestParams()
            val storage = ProfileStorage(context)
            val task = ProfileSaveTask(profile, storage, requestParams)
            val toastFragment = ErrorToastFragment().apply {
                this.task = task
            }
            val navigationHost = TalnolorUtils.getNavigationHost(fragment)
            navigationHost.navigateTo(toastFragment, 7)
        }
    }

    /**
     * A nested class, not inner, that holds the save listener only weakly; once that listener is
     * collected, a click does nothing.
     */
    class ReplaceProfileDialogListener(
        saveListener: SaveProfileClickListener,
        private val isReplace: Boolean,
        private val profile: OptionsProfile,
        private val activeProfile: OptionsProfile,
        private val profileRepository: ProfileRepository
    ) : DialogInterface.OnClickListener {

        private val saveListenerRef: WeakReference<SaveProfileClickListener> = WeakReference(saveListener)

        override fun onClick(dialog: DialogInterface, which: Int) {
            val saveListener = saveListenerRef.get() ?: return
            if (isReplace) {
                saveListener.saveProfile(profile)
            } else {
                // Throws when the new profile carries no params. Otherwise it copies them into the
                // active profile, stores the update, makes that profile active again and shows a
                // toast.
                val requestParams = profile.requestParams
                    ?: throw IllegalArgumentException("RequestParams dürfen nicht null sein!")
                activeProfile.requestParams = ConnectionRequestParams(requestParams, 351)
                profileRepository.updateProfile(activeProfile, true)
                profileRepository.setActiveProfile(activeProfile)
                UiUtils.showToast(saveListener.fragment.context, R.string.haf_profiles_saved_message)
            }
        }
    }

    inner class ViaInputListener(private val isArrivalSide: Boolean) : ConnectionOptionUiBuilder.ViaListener {
        override fun onViaClicked(index: Int) {
            if (!isArrivalSide) {
                Webbug.trackEvent(
                    "tripplanner-via-pressed",
                    Webbug.Param("type", "via" + (index + 1))
                )
            }
            // Arrival and departure vias use separate request code ranges
            val requestCode = (if (isArrivalSide) 400 else 300) + index
            val hint = requireContext().getString(R.string.haf_hint_via_input)
            val config = LocationSearchConfiguration().apply {
                showSuggestions = false
                this.hint = hint
                // Search is limited to stations when the setting is "STATION", which is also the
                // default.
                isStationOnly = AppConfig2.settings.getString("CONNECTION_OPTIONS_VIAS_TYPE", "STATION") == "STATION"
            }
            val params = getRequestParams()
            if (isArrivalSide) {
                // Pre-fills the search with the name of the via already set in that slot, if there
                // is one.
                params.arrivalVias[index]?.apply { config.initialName = name }
            } else {
                params.departureVias[index]?.apply { config.initialName = name }
            }
            val locationSearchFragment = LocationSearchFragment()
            // viaOptionKey links the answer to the LocationResultListener registered in onAttach,
            // and requestCode goes along with it.
            TalnolorUtils.setLocationSearchArguments(locationSearchFragment, config, viaOptionKey, requestCode)
            locationSearchFragment.setTitle(hint)
            val navigationHost = TalnolorUtils.getNavigationHost(this@ConnectionOptionsFragment)
            navigationHost.navigateTo(locationSearchFragment, 7)
        }
    }

    companion object Factory {
        /**
         * Scope and UI group are both written as parcels, even when uiGroup is null. rqCode is
         * stored as a plain string and may be null.
         */
        fun create(scope: Scope, uiGroup: OptionUiGroup? = null, rqCode: String? = null) =
            ConnectionOptionsFragment().apply {
                arguments = Bundle().apply {
                    putParcelable(
                        "de.talnolor.arguments.VM_SCOPE",
                        JsonParcel(JsonParcel.Payload.FromSerializableX(scope, Scope.serializer()))
                    )
                    putParcelable(
                        "de.talnolor.arguments.UI_GROUP",
                        JsonParcel(JsonParcel.Payload.FromGsonable(uiGroup, RequestOptionsUtils.parser.gson))
                    )
                    putString("de.talnolor.fragmentarguments.RQ_CODE", rqCode)
                }
            }

        /** The options screen of [variant], in the planner's scope. */
        fun newInstance(variant: ConnectionOptionsType.Variant) = when (variant) {
            // Standard is the only variant, and it maps to the default scope.
            ConnectionOptionsType.Variant.Standard -> create(Scope.Default)
        }
    }
}
