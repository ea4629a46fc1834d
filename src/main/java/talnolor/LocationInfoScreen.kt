/*
 * Shows details for one location. onAttach gets the shared RouteViewModel, and onCreateView
 * inflates the layout, wires the list adapters and the tariff and external-content buttons to
 * TariffViewModel LiveData, starts loadRoute, and embeds a preview MapScreen whose MapViewModel is
 * pointed at the location. The view is built only while rootView is null, which onDestroyView
 * restores, so each new view gets fresh observers bound to its own viewLifecycleOwner. Inner-class
 * click listeners read the current location and either push search params into ConnectionStore or
 * navigate through JsonUtil's navigation host.
 */
package talnolor

import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.view.isGone
import androidx.fragment.app.commit
import androidx.lifecycle.Observer
import androidx.lifecycle.Transformations
import androidx.lifecycle.viewModelScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import de.talnolor.app.MainConfig
import de.talnolor.data.Location
import de.talnolor.map.screen.MapScreen
import de.talnolor.map.viewmodel.MapViewModel
import de.talnolor.spf.R
import de.talnolor.tracking.Webbug
import de.talnolor.ui.view.CustomListView
import de.talnolor.utils.JsonParcel
import de.talnolor.utils.AppUtils
import de.talnolor.utils.StringUtils
import de.talnolor.utils.ViewUtils
import de.talnolor.utils.livedata.observeEvent
import de.talnolor.utils.putLocation
import haf.ChangedObserver
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.util.ArrayList

/**
 * Station/location detail screen. The child map screen is kept and reused when the view is
 * recreated; the root view is cleared when the view is destroyed.
 */
open class LocationInfoScreen : BaseFragment() {

    /**
     * Set by onCreateView and cleared by onDestroyView; contentView throws while it is null.
     */
    var rootView: ViewGroup? = null
    /**
     * Assigned near the end of every onCreateView, so it must not be read before the first view
     * exists.
     */
    lateinit var mapViewModel: MapViewModel
    var productAdapter: LocationProductsAdapter? = null
    var locationMapsAdapter: LocationMapsAdapter? = null
    var locationMapsList: CustomListView? = null
    var headerMessageList: CustomListView? = null
    var headerAdapter: TariffDetailsAdapter<*>? = null
    /**
     * Assigned in onAttach, which runs before onCreateView reads its LiveData.
     */
    lateinit var viewModel: RouteViewModel
    var productsContainer: View? = null
    /**
     * A new instance is built on each view build rather than fetched from a provider.
     */
    lateinit var tariffViewModel: TariffViewModel

    /**
     * Must be set before the start/destination/via or tariff list buttons are tapped, as those
     * listeners require it; onResume and the map use it as it stands.
     */
    var location: Location? = null

    /** The location's info texts, links and line disruptions; ChangedObserver kind 1 fills them. */
    val infoAdapter by lazy { LocationInfoTextAdapter(requireContext()) }
    var infoContainer: View? = null
    val linkAdapter by lazy { LocationLinkAdapter(requireContext()) }
    val disruptionAdapter by lazy { DisruptionAdapter(requireContext()) }
    var disruptionContainer: View? = null

    /** The screen's view, once created. */
    val contentView: View get() = rootView!!
    val productsView: View? get() = productsContainer

    /** The directory entry of the shown location. */
    val locationDetails: LocationInfoDetails get() = LocationInfoDetails(location)

    /** Shows the screen's location on [mapViewModel]'s map. */
    fun bindMap(mapViewModel: MapViewModel) = updateMapLocation(mapViewModel)

    final override fun onAttach(context: Context) {
        super.onAttach(context)

        attached = true

        // Made only once per fragment instance, so it and its items outlive view rebuilds.
        if (locationMapsAdapter == null) {
            locationMapsAdapter = LocationMapsAdapter(getContext(), ArrayList())
        }

        viewModel = RouteViewModel.get(requireActivity(), this)
    }

    final override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflation, adapters and observers are set up whenever there is no root view, that is, each
        // time the view is made: onDestroyView drops the old one.
        rootView = (rootView ?: run {
            // attachToRoot is false because the fragment manager adds the returned view itself.
            val rootView = inflater.inflate(
                de.talnolor.android.R.layout.haf_screen_location_info,
                container,
                false
            ) as ViewGroup
            ViewUtils.setText(
                rootView.findViewById<TextView>(R.id.text_note),
                StringUtils.getNoteText(requireContext())
            )

            locationMapsList = rootView.findViewById(R.id.list_location_maps)
            // Adapter and click listener are set only when both the list and the adapter exist.
            locationMapsList?.let { list ->
                locationMapsAdapter?.let {
                    list.setAdapter(it)

                    list.setOnItemClickListener(MapItemClickListener())
                }
            }

            headerMessageList = rootView.findViewById(R.id.rt_location_info_header_message_list)
            // Fed the "StationBoardInfoHeader" messages; unlike the recommendation list below, it
            // gets null instead of tariff data.
            headerAdapter = TariffDetailsAdapter(
                requireContext(),
                TariffTextLoader.getInstance(requireContext()).getMessages("StationBoardInfoHeader"),
                null
            )
            headerMessageList?.let { list ->
                list.setAdapter(headerAdapter)
                list.setOnItemClickListener(TariffItemClickListener(requireContext()))
            }

            productsContainer = rootView.findViewById(R.id.list_location_products_container)
            val productsList: CustomListView? = rootView.findViewById(R.id.list_location_products)

            productAdapter = LocationProductsAdapter(context, ProductListener())

            // The products block hides whenever a route info text is present and shows when it is
            // null.
            viewModel.routeInfoText.observe(viewLifecycleOwner) { productsContainer?.isGone = it != null }

            // products carries a pair; only its first part feeds this adapter and, below, the
            // header model.
            viewModel.products.observe(viewLifecycleOwner) { products ->
                productAdapter?.notifyChange(products.first)
            }

            productsList?.apply {
                hasAdditionalInformation = true
                setAdapter(productAdapter)
            }

            infoContainer = rootView.findViewById(R.id.location_info_container)
            rootView.findViewById<CustomListView>(R.id.list_location_infotexts)?.setAdapter(infoAdapter)
            rootView.findViewById<CustomListView>(R.id.list_location_links)?.setAdapter(linkAdapter)
            disruptionContainer = rootView.findViewById(R.id.location_disruption_container)
            rootView.findViewById<CustomListView>(R.id.list_location_disruptions)?.setAdapter(disruptionAdapter)

            // The detailed location reaches ChangedObserver kind 1 as the header's model: info texts,
            // links, disruptions, map, tariff, start/destination/via buttons and directory entry.
            Transformations.map(viewModel.products) { LocationHeaderViewModel(requireContext(), it.first) }
                .observe(viewLifecycleOwner, ChangedObserver(1, this))

            tariffViewModel = TariffViewModel(requireActivity().application)
            tariffViewModel.let { tariff ->
                val lifecycleOwner = viewLifecycleOwner
                val recommendationsList: RecyclerView? = rootView.findViewById(R.id.list_overview_tariff)
                // In SIMPLE tariff layout mode the recommendation list gets a transparent
                // background; that mode needs the list in the layout, since it is dereferenced
                // with !!.
                if (MainConfig.instance.getTariffLayoutMode() === MainConfig.TariffLayoutMode.SIMPLE) {
                    recommendationsList!!.setBackgroundColor(
                        ContextCompat.getColor(
                            requireContext(),
                            R.color.haf_transparent
                        )
                    )
                }
                bindVisibility(recommendationsList, tariff.tariffsVisible)
                if (recommendationsList != null) {
                    // Each tariffs emission builds a new TariffDetailsAdapter and layout manager,
                    // then replaces the list's adapter with one over its items.
                    tariff.tariffs.observe(lifecycleOwner) {
                        val adapter = TariffDetailsAdapter(
                            requireContext(),
                            TariffTextLoader.getInstance(requireContext()).getMessages("StationBoardRecommendation"),
                            it
                        )
                        recommendationsList.layoutManager = LinearLayoutManager(requireContext())
                        recommendationsList.adapter = MessageRecyclerAdapter(adapter.items)
                    }
                }
                val tariffListButton: Button? = rootView.findViewById(R.id.button_show_tariff_list)
                bindVisibility(tariffListButton, tariff.tariffsVisible)
                tariffListButton?.setOnClickListener(TariffListClickListener())
                val externalContentStickyButton: Button? =
                    rootView.findViewById(R.id.button_external_content_sticky)
                val externalContent: Button? = rootView.findViewById(R.id.button_external_content)
                val externalContentStickyContainer: View? =
                    rootView.findViewById(R.id.button_external_content_sticky_container)
                bindVisibility(externalContentStickyContainer, tariff.externalContentStickyVisible)
                bindVisibility(externalContent, tariff.tariffsVisible)
                bindEnabled(externalContent, tariff.externalContentEnabled)
                bindEnabled(externalContentStickyButton, tariff.externalContentStickyEnabled)
                // The listener is replaced on every target emission; a null target is passed on as
                // an empty string.
                if (externalContent != null) {
                    tariff.externalContentTarget.observe(lifecycleOwner) {
                        externalContent.setOnClickListener(ExternalAppClickListener(it ?: ""))
                    }
                }
                // Guarded by the container rather than the button, so a missing sticky button just
                // gets no listener.
                if (externalContentStickyContainer != null) {
                    tariff.externalContentStickyTarget.observe(lifecycleOwner) {
                        externalContentStickyButton?.setOnClickListener(ExternalAppClickListener(it ?: ""))
                    }
                }
                val locationTariffButton: Button? = rootView.findViewById(R.id.button_location_tariffs)
                bindVisibility(locationTariffButton, tariff.locationTariffsVisible)
                if (locationTariffButton != null) {
                    // The listener is rebuilt on each tariffs emission and captures location as it
                    // is at that moment.
                    tariff.tariffs.observe(lifecycleOwner) {
                        locationTariffButton.setOnClickListener(
                            ShowLocationTariffsClickListener(
                                requireContext(),
                                this@LocationInfoScreen,
                                this@LocationInfoScreen.location
                            )
                        )
                    }
                }
            }

            // Runs in the view model's scope, so the load is tied to the view model rather than
            // the view. Dispatchers.Main.immediate starts it at once when already on the main
            // thread.
            viewModel.viewModelScope.launch(Dispatchers.Main.immediate) {
                viewModel.loadRoute()
            }

            // The view, new or kept, is then removed from any parent it still has so the container
            // can add it.
            return@run rootView
        }).apply {
            (parent as? ViewGroup)?.removeView(this)
        }

        val childFragmentManager = childFragmentManager
        // After a view rebuild the child fragment manager may already hold the map screen, which
        // is reused instead of added again.
        var mapScreen = childFragmentManager.findFragmentById(R.id.fragment_map) as? MapScreen

        if (mapScreen == null) {
            mapScreen = MapScreen.newInstance("preview")

            childFragmentManager.commit {
                setReorderingAllowed(true)

                // mapScreen is a var captured in the lambda, so it is not smart-cast and needs !!.
                add(R.id.fragment_map, mapScreen!!)
            }

            // Runs the add now so the map screen is attached before MapViewModel.forScreen gets
            // it.
            childFragmentManager.executePendingTransactions()
        }
        mapViewModel = MapViewModel.forScreen(requireActivity(), mapScreen, this)

        mapViewModel.mapInteractive.runOnUi(true)
        mapViewModel.mapContentDescription.runOnUi(requireContext().getString(R.string.haf_descr_home_module_map))

        updateMapLocation(mapViewModel)

        // Every repositionView event, whatever its value, asks the map view model to invalidate
        // its layout.
        mapViewModel.repositionView.observeEvent(viewLifecycleOwner, object : Observer<Boolean> {
            override fun onChanged(value: Boolean?) {
                mapViewModel.requestLayoutInvalidation()
            }
        })

        return rootView
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Without this, the next onCreateView would reuse the stale view and skip registering
        // observers on the new viewLifecycleOwner.
        rootView = null
    }

    final override fun onResume() {
        super.onResume()

        // Location type 1 is tracked as a station; any other type, or a null location, as a plain
        // location.
        val type = if (location?.type == 1) "station" else "location"
        Webbug.trackScreen(
            requireActivity(),
            "locationinfo",
            Webbug.Param("type", type)
        )

        AppUtils.onScreenResumed(requireActivity())
    }

    /**
     * Does nothing unless both connectionItem and location are present; the item's location is
     * overwritten before TariffActionRouter opens it.
     */
    fun navigateToLocation(connectionItem: ConnectionItem?, trackingKey: String?) {
        if (connectionItem != null) {
            val location = this.location
            if (location != null) {
                connectionItem.location = location
                TariffActionRouter.open(
                    requireActivity(),
                    connectionItem,
                    JsonUtil.getNavigationHost(this),
                    trackingKey
                )
            }
        }
    }

    fun updateMapLocation(mapViewModel: MapViewModel) {
        val location = this.location
        val currentState = mapViewModel.selectedLocation
        // clear the selection only if it already points to this location
        val locationToUpdateState = if (currentState.value?.location == location) currentState else null
        // If both location and the current selection's location are null, the comparison still
        // holds and the selection is set to null.
        locationToUpdateState?.runOnUi(null)

        // Called only from onCreateView and bindMap, so the map follows location only when one of
        // those runs.
        mapViewModel.showLocation(this.location, false)
    }

    /**
     * action is 100, 200 or 300; any other value skips every branch, then saves the params and
     * opens the request screen with the default navigation action.
     */
    inner class RouteSelectClickListener(val action: Int) :
        View.OnClickListener {
        val outer get() = this@LocationInfoScreen

        override fun onClick(view: View?) {
            // Becomes 200 after setting a start or a via; a destination keeps 100.
            var navigationAction = 100

            val store = ConnectionStore.getRequestParams()

            // Takes the location's mainMastOrThis, so location must be set.
            val location = this@LocationInfoScreen.location!!.mainMastOrThis
            // 100: start, 200: destination, 300: via
            when (action) {
                100 -> {
                    Webbug.trackEvent("locationinfo-start-pressed")
                    store.start = location
                    // The old start's alternatives and options are dropped along with it.
                    store.startAlternatives = null
                    store.startOptions = null
                    navigationAction = 200
                }
                200 -> {
                    Webbug.trackEvent("locationinfo-destination-pressed")
                    store.target = location
                }
                300 -> {
                    Webbug.trackEvent("locationinfo-via-pressed")
                    // indexOf gives the first free via slot, or -1 when every slot is filled.
                    val openSlot = store.vias.indexOf(null)

                    if (openSlot > -1) {
                        store.vias[openSlot] = location
                        navigationAction = 200
                    } else {

                        // tell the user, that all free via stops have already been set
                        AlertDialog.Builder(requireContext())
                            .setTitle(R.string.haf_via_count_exceeded_title)
                            .setMessage(R.string.haf_via_count_exceeded_descr)
                            .setNegativeButton(R.string.haf_ok) { dialog, _ -> dialog.dismiss() }
                            .setPositiveButton(
                                R.string.haf_via_count_exceeded_btn_to_search
                            ) { _, _ ->
                                val searchParams = ConnectionRequestNavigator.Builder()
                                // This path shows the request screen with store as it is, without
                                // calling setRequestTime or saving it to ConnectionStore.
                                searchParams.requestParams = store
                                searchParams.show(JsonUtil.getNavigationHost(this@LocationInfoScreen))
                            }
                            .create().show()

                        // Skips saving and navigating; only the dialog's button leads on.
                        return
                    }
                }
            }

            store.setRequestTime(null, false)

            // Saved back to ConnectionStore and also handed directly to the navigator below.
            ConnectionStore.setRequestParams(store)

            val connectionRequestParams = ConnectionRequestNavigator.Builder()

            connectionRequestParams.requestParams = store
            connectionRequestParams.setNavigationAction(navigationAction)
            connectionRequestParams.show(JsonUtil.getNavigationHost(this@LocationInfoScreen))
        }
    }

    /** Opens [url] (the directory entry's web address); without one the tap does nothing. */
    inner class UrlClickListener(val url: String?) : View.OnClickListener {
        override fun onClick(view: View?) {
            if (!url.isNullOrEmpty()) startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
        }
    }

    /**
     * Declares no members of its own.
     */
    inner class ProductListener : LocationLinesAdapter.Listener

    inner class MapItemClickListener : CustomListView.OnItemClickListener {
        override fun onItemClick(position: Int, view: View, list: CustomListView) {
            val adapter = locationMapsAdapter!!
            // A position outside the adapter's items gives no item, so the tap does nothing.
            val item = if (position >= 0 && position < adapter.items.size) adapter.items[position] else null

            if (item != null) {
                val networkMapScreen = NetworkMapScreen()

                val bundle = Bundle()

                // The map item travels as a JSON parcel built with NetworkMap's serializer.
                bundle.putParcelable(
                    "EXTRA_NETWORK_MAP",
                    JsonParcel(JsonParcel.Payload.FromSerializableX(item, NetworkMap.serializer()))
                )

                networkMapScreen.arguments = bundle

                // navigateLazily takes a factory; the screen is already built here, and the lambda
                // just returns it.
                JsonUtil.getNavigationHost(this@LocationInfoScreen).navigateLazily(null) { networkMapScreen }
            }
        }
    }

    inner class ExternalAppClickListener(var packageName: String) : View.OnClickListener {

        override fun onClick(view: View?) {
            // packageName is first tried as an installed app's package; with no launch intent it
            // is parsed as a URI for ACTION_VIEW.
            val launchIntent = requireContext().packageManager.getLaunchIntentForPackage(packageName)
                ?: Intent(Intent.ACTION_VIEW, Uri.parse(packageName))
            // Starts only if some activity matches the intent; otherwise the tap does nothing.
            if (requireContext().packageManager.resolveActivity(launchIntent, PackageManager.MATCH_DEFAULT_ONLY) != null) {
                requireContext().startActivity(launchIntent)
            }
        }
    }

    inner class TariffListClickListener : View.OnClickListener {

        override fun onClick(view: View?) {
            val bundle = Bundle()

            // location must be set here, as it is required.
            bundle.putLocation("de.talnolor.tariff.TariffListScreen.EXTRA_LOCATION", location!!)

            val tariffListScreen = TariffListScreen()

            tariffListScreen.arguments = bundle

            JsonUtil.getNavigationHost(this@LocationInfoScreen).navigate(tariffListScreen, 7)
        }
    }

    companion object {
        /**
         * Read once from MainConfig when the companion is initialised, defaulting to UNGROUPED.
         */
        @JvmField
        val tariffListMode: MainConfig.TariffListMode =
            MainConfig.instance.getEnum("LOCATIONINFO_TARIFF_LIST_MODE", MainConfig.TariffListMode.UNGROUPED)
    }
}
