/*
 * Dispatches LiveData change notifications to one of many unrelated UI and view-model targets,
 * choosing the branch by the integer kind given at construction. Each instance holds a single
 * target, which every notification casts to the type its branch expects. A kind paired with the
 * wrong target or value type therefore fails with a ClassCastException at the first change. Most
 * branches copy the new value straight into views or adapters. Kinds 16 and 17 instead post a
 * runnable to the controller's root view, and any unmatched kind unwraps an Event with peek and
 * forwards its content to the target, which must itself be an Observer.
 */
package haf

import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.util.Pair
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.CompoundButton
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.Fragment
import de.talnolor.app.MainConfig
import de.talnolor.data.Location
import de.talnolor.emergencycontact.storage.room.EmergencyContact
import de.talnolor.maps.data.MapConfiguration
import de.talnolor.maps.floorchooser.FloorChooserBottomSheetContent
import de.talnolor.maps.floorchooser.FloorChooserView
import de.talnolor.maps.pojo.QuickSelectionGroup
import de.talnolor.maps.view.MobilityMapShortcutView
import de.talnolor.spf.R
import de.talnolor.ui.planner.screen.ConnectionDetailsScreen
import de.talnolor.ui.planner.screen.ConnectionRequestScreen
import de.talnolor.ui.view.ComplexButton
import de.talnolor.ui.view.ComplexToggleButton
import de.talnolor.utils.ExtendedGestureDetector
import de.talnolor.utils.Text
import de.talnolor.utils.UiUtils
import de.talnolor.utils.ViewUtils
import de.talnolor.utils.livedata.Event
import java.util.ArrayList
import talnolor.ConnectionRequestParams
import talnolor.JourneyDetailsScreen
import talnolor.LocationHeaderViewModel
import talnolor.LocationInfoScreen
import talnolor.RefreshScreen
import talnolor.SwitchController
import talnolor.Tariff
import talnolor.Connection
import talnolor.QuickSelectionState
import talnolor.TariffHelper
import talnolor.TariffInfo
import java.util.Collections
import androidx.lifecycle.Observer

// Shared observer; [kind] selects which target type and update logic applies.
internal class ChangedObserver(private val kind: Int, private val target: Any) : Observer<Any?> {
    /**
     * Runs on each emission of the observed LiveData. Branches that cast to a non-null type (1, 6,
     * 8, 9, 18 and the default) throw when the emitted value is null, while the others accept
     * null.
     */
    override fun onChanged(value: Any?) {
        when (kind) {
            0 -> {
                val name = value as String?
                val form = this.target as EmergencyContactEditViewModel.ContactForm
                // The validation result is recomputed on every name change, even when the name
                // equals the stored one.
                form.nameValidation = form.outer.validateName(name)
                val contact: EmergencyContact? = form.outer.contact
                // Without a stored contact every name counts as changed; otherwise the flag is set
                // only when the name differs, so typing back the original name clears it.
                form.nameChanged = contact == null || contact.name != name
                form.update()
            }

            1 -> {
                val viewModel = value as LocationHeaderViewModel
                val screen = target as LocationInfoScreen
                // The location is stored on the screen first because every later step in this
                // branch reads screen.location.
                screen.location = viewModel.getLocation()
                screen.infoAdapter.setLocation(screen.location)
                screen.infoAdapter.update()
                // The info section is hidden when the adapter yields no entries for this location.
                ViewUtils.setVisible(screen.infoContainer, screen.infoAdapter.getCount() > 0)
                val linkAdapter = screen.linkAdapter
                val location: Location? = screen.location
                // The location and links are replaced and the adapter updated under one lock on
                // the adapter, so code synchronizing on the same adapter never sees a new location
                // paired with old links.
                synchronized(linkAdapter) {
                    linkAdapter.location = location
                    if (location != null) {
                        linkAdapter.links = ExternalLinkProvider.getLinks(
                            linkAdapter.context,
                            ExternalLinkProvider.Screen.LOCATION_INFO,
                            location
                        )
                    } else {
                        // A null location gives an empty link list instead of keeping the links of
                        // the previous location.
                        linkAdapter.links = Collections.emptyList()
                    }
                    linkAdapter.update()
                }
                // Disruptions are queried with the station number as a string. This step needs a
                // non-null location: the !! throws otherwise, unlike the link step above, which
                // handles null.
                val disruptions: List<ConnectionInfoVO> =
                    TripDisruptions.queryLineDisruptions(
                        screen.requireContext(),
                        null,
                        screen.location!!.stationNumber.toString()
                    )
                val disruptionAdapter = screen.disruptionAdapter
                disruptionAdapter.items = disruptions
                disruptionAdapter.update()
                ViewUtils.setVisible(screen.disruptionContainer, disruptions.size > 0)
                val mapViewModel = screen.mapViewModel
                // The map is bound only when the screen already has a map view model; otherwise
                // nothing is bound or cleared.
                if (mapViewModel != null) {
                    screen.bindMap(mapViewModel)
                }
                val tariffInfo: TariffInfo = TariffHelper.createTariffInfo(
                    screen.requireContext(),
                    screen.location!!.tariff,
                    true,
                    null
                )
                // postValue delivers the tariff pair asynchronously on the main thread, with null
                // as the second element.
                screen.tariffViewModel.tariff.postValue(kotlin.Pair(tariffInfo, null))
                // The products view shows only for a location of type 1 and only while the config
                // flag is on; the flag defaults to true when unset. For example, a type 2 location
                // always hides it.
                val productVisible: Boolean =
                    screen.location!!.type == 1 && MainConfig.instance.getBoolean("LOCATIONINFO_SHOW_PROCUCTS", true)
                ViewUtils.setVisible(screen.productsView, productVisible)
                val asStartBtn: Button? =
                    screen.contentView.findViewById<Button>(R.id.button_location_as_start)
                // The start button gets a listener with code 100 only when it is in the layout and
                // trip planning is enabled; otherwise it is hidden.
                if (asStartBtn != null && !AppConfig.instance.isTripPlanningDisabled()) {
                    asStartBtn.setOnClickListener(screen.RouteSelectClickListener(100))
                } else {
                    ViewUtils.setVisible(asStartBtn, false)
                }
                val asDestBtn: Button? =
                    screen.contentView.findViewById<Button>(R.id.button_location_as_target)
                // Follows the same rule as the start button, using code 200 for the destination.
                if (asDestBtn != null && !AppConfig.instance.isTripPlanningDisabled()) {
                    asDestBtn.setOnClickListener(screen.RouteSelectClickListener(200))
                } else {
                    ViewUtils.setVisible(asDestBtn, false)
                }
                // The via button must exist in the layout: assigning the lookup to a non-null type
                // throws if it is missing.
                val btnLocationAsVia: Button =
                    screen.contentView.findViewById<Button>(de.talnolor.android.R.id.button_location_as_via)
                // The via button needs all three conditions: planning enabled,
                // SHOW_VIA_BUTTON_LOCATION set (default false), and a type 1 location. If any one
                // fails, the button is hidden.
                if (!AppConfig.instance.isTripPlanningDisabled() && AppConfig.instance.getBoolean("SHOW_VIA_BUTTON_LOCATION", false) && screen.location!!.type == 1) {
                    btnLocationAsVia.setOnClickListener(screen.RouteSelectClickListener(300))
                } else {
                    ViewUtils.setVisible(btnLocationAsVia, false)
                }
                val editus: EditusInfo = screen.locationDetails.editus
                // Container visibility follows the editus flag, while each text row below is
                // hidden on its own when its value is null or empty.
                ViewUtils.setVisible(
                    screen.contentView.findViewById<View>(de.talnolor.android.R.id.mmi_container_editus),
                    editus.visible
                )
                val editusTitle: TextView =
                    screen.contentView.findViewById<TextView>(de.talnolor.android.R.id.mmi_text_editus_descr)
                val editusAddress: TextView =
                    screen.contentView.findViewById<TextView>(de.talnolor.android.R.id.mmi_text_editus_address)
                val editusZipCity: TextView =
                    screen.contentView
                        .findViewById<TextView>(de.talnolor.android.R.id.mmi_text_editus_zip_city)
                val editusUrl: TextView =
                    screen.contentView
                        .findViewById<TextView>(de.talnolor.android.R.id.mmi_text_editus_url_text)
                val title: String? = editus.description
                ViewUtils.setVisible(editusTitle, !TextUtils.isEmpty(title))
                editusTitle.text = title
                val address: String? = editus.address
                ViewUtils.setVisible(editusAddress, !TextUtils.isEmpty(address))
                editusAddress.text = address
                val zipCity: String? = editus.zipCity
                ViewUtils.setVisible(editusZipCity, !TextUtils.isEmpty(zipCity))
                editusZipCity.text = zipCity
                val url: String? = editus.url
                ViewUtils.setVisible(editusUrl, !TextUtils.isEmpty(url))
                // No text is set on the URL view; it only receives a click listener built from the
                // URL.
                editusUrl.setOnClickListener(screen.UrlClickListener(url))
                val icon: String? = editus.icon
                var drawable: Drawable? = null
                if (icon != null) {
                    // The icon is resolved by resource name with a haf_ prefix. For example, icon
                    // "bus" looks up drawable haf_bus in the app package, and getIdentifier
                    // returns 0 when no such drawable exists.
                    val iconId: Int = screen.resources
                        .getIdentifier(
                            "haf_$icon",
                            "drawable",
                            screen.requireContext().packageName
                        )
                    if (iconId > 0) {
                        drawable = screen.resources.getDrawable(iconId)
                    }
                }
                // The drawable is set only when found, so a missing icon leaves any compound
                // drawable already on the view in place.
                if (drawable != null) {
                    editusUrl.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null)
                }
            }

            2 -> {
                // If the controller has no description view the text is dropped; a null text is
                // passed through as is.
                val text = value as String?
                (this.target as SwitchController).optionDescription?.setDescriptionText(text)
            }

            // The value is ignored, and any emission triggers a refresh.
            3 -> {
                (this.target as RefreshScreen).refresh()
            }

            4 -> {
                val list = value as List<Any?>?
                val content = this.target as FloorChooserBottomSheetContent
                val adapter = content.floorAdapter
                // Emissions that arrive before the adapter exists are dropped.
                if (adapter != null) {
                    // A null list clears the floors with a fresh empty list. Otherwise a reversed
                    // copy is shown and the observed list stays unchanged, so [0, 1, 2] appears as
                    // [2, 1, 0].
                    if (list == null) {
                        adapter.floors = ArrayList<Any?>()
                        adapter.notifyDataSetChanged()
                    } else {
                        val storeyFloorStairs: MutableList<Any?> = ArrayList<Any?>(list)
                        Collections.reverse(storeyFloorStairs)
                        val adapter2 = content.floorAdapter
                        adapter2.floors = storeyFloorStairs
                        adapter2.notifyDataSetChanged()
                    }
                }
            }

            5 -> {
                val list = value as List<Any?>?
                val chooserView = this.target as FloorChooserView
                val adapter = chooserView.floorAdapter
                // A null list becomes an empty list.
                adapter.floors = list ?: ArrayList<Any?>()
                adapter.update()
                val floorViewModel = chooserView.floorViewModel
                // The chooser is visible only while the view model's current floor list has at
                // least two entries, so a single floor hides it.
                ViewUtils.setVisible(
                    chooserView,
                    floorViewModel.floors.value != null && floorViewModel.floors.value!!.size >= 2
                )
            }

            6 -> {
                val items = value as List<Any?>
                (this.target as ItemListAdapter).setItems(items)
            }

            7 -> {
                // A null detector is assigned as is.
                val detector = value as ExtendedGestureDetector?
                (this.target as GestureDetectorOwner).gestureDetector = detector
            }

            8 -> {
                val selection = value as QuickSelectionState
                val shortcutView = this.target as MobilityMapShortcutView
                // Buttons are built or updated only when a map configuration exists and its
                // mobility map configuration is enabled. Otherwise the emission is ignored and
                // existing buttons stay.
                val enabled: Boolean =
                    shortcutView.mapViewModel.mapConfiguration.value != null && (shortcutView.mapViewModel.mapConfiguration.value as MapConfiguration).mobilityMapConfiguration?.enabled == true
                if (enabled) {
                    // With no children yet, one button is inflated per shortcut group, in group
                    // order. Once children exist, emissions take the update path below, which
                    // never adds or removes buttons.
                    if (shortcutView.childCount <= 0) {
                        val inflater: LayoutInflater = LayoutInflater.from(shortcutView.context)
                        for (group: QuickSelectionGroup in selection.groups) {
                            if (group.shortcut) {
                                // Because attachToRoot is false, inflate returns the button
                                // itself, which is set up and then added explicitly at the end of
                                // the loop.
                                val button: ComplexToggleButton =
                                    inflater.inflate(
                                        de.talnolor.android.map.R.layout.haf_view_mobilitymap_shortcut_button,
                                        shortcutView,
                                        false
                                    ) as ComplexToggleButton
                                // The group is stored as the tag so that the update path can tell
                                // which group a button currently shows.
                                button.setTag(group)
                                button.setChecked(group.isGroupEnabled)
                                button.setOnCheckedChangeListener(shortcutView.checkedChangeListener)
                                button.setOnClickListener(
                                    MobilityMapShortcutView.ShortcutClickListener()
                                )
                                // The title is looked up by the group's name key. A missing key or
                                // an unknown name yields 0, and the button text is then cleared.
                                val titleId: Int =
                                    if (group.nameKey != null) shortcutView.context
                                        .resources
                                        .getIdentifier(
                                            group.nameKey,
                                            "string",
                                            shortcutView.context.applicationInfo.packageName
                                        ) else 0
                                if (titleId != 0) {
                                    button.setText(titleId)
                                } else {
                                    button.setText(null as CharSequence?)
                                }
                                val iconId: Int =
                                    if (group.imageKey != null) shortcutView.context
                                        .resources
                                        .getIdentifier(
                                            group.imageKey,
                                            "drawable",
                                            shortcutView.context.applicationInfo.packageName
                                        ) else 0
                                // The icon is set only when found; otherwise the button keeps
                                // whatever image its layout gives it.
                                if (iconId != 0) {
                                    button.setImageResource(iconId)
                                }
                                // The content description prefers the talkback key and falls back
                                // to the name key.
                                val key: String? =
                                    if (group.talkbackKey != null) group.talkbackKey else group.nameKey
                                shortcutView.updateContentDescription(
                                    button,
                                    key,
                                    group.isGroupEnabled
                                )
                                shortcutView.addView(button)
                            }
                        }
                        // When no group is a shortcut the view is hidden, and this branch never
                        // makes it visible again.
                        if (shortcutView.childCount <= 0) {
                            shortcutView.visibility = View.GONE
                        }
                    } else {
                        // groupIndex pairs the nth shortcut group with the nth child and advances
                        // only when that child is a toggle button.
                        var groupIndex: Int = 0
                        for (group: QuickSelectionGroup in selection.groups) {
                            if (group.shortcut) {
                                // getChildAt returns null past the last child. For example, when
                                // an emission has more shortcut groups than buttons, the extra
                                // groups are skipped.
                                val childView: View? = shortcutView.getChildAt(groupIndex)
                                if (childView is ComplexToggleButton) {
                                    val button: ComplexToggleButton =
                                        childView
                                    // This is an identity comparison: a button is refreshed
                                    // whenever its tag is not the same object, even if an equal
                                    // new group object arrives.
                                    if (button.tag as QuickSelectionGroup? !== group) {
                                        button.setTag(group)
                                        val key2: String? = if (group.talkbackKey != null) group.talkbackKey else group.nameKey
                                        shortcutView.updateContentDescription(
                                            button,
                                            key2,
                                            group.isGroupEnabled
                                        )
                                        // The listener is detached while the checked state is set,
                                        // so checkedChangeListener does not receive this
                                        // programmatic change, and then reattached.
                                        button.setOnCheckedChangeListener(null)
                                        button.setChecked(group.isGroupEnabled)
                                        button.setOnCheckedChangeListener(shortcutView.checkedChangeListener)
                                    }
                                    groupIndex++
                                }
                            }
                        }
                    }
                }
            }

            9 -> {
                val text = value as Text
                val screen = this.target as TextMessageScreen
                // The Text value is resolved against the screen's view context before it is shown
                // as a toast.
                UiUtils.showToast(
                    screen.getViewContext(),
                    text.get(screen.getViewContext())
                )
            }

            10 -> {
                // The badge shows only for a positive count; null, 0 or a negative count pass
                // false.
                val count: Int? = value as Int?
                (this.target as CounterBadge).setShown(count != null && count > 0)
            }

            11 -> {
                val data = value as Pair<*, *>?
                val screen = this.target as ConnectionTariffScreen
                // A null pair or null connection leaves the screen unchanged. Tariff items are
                // rebuilt only when the container, the adapter and the connection's tariff all
                // exist, and the connection view is updated regardless of the tariff.
                if (data != null) {
                    val connection: Connection? = data.first as Connection?
                    val requestParams: ConnectionRequestParams? = data.second as ConnectionRequestParams?
                    if (connection != null) {
                        if (screen.tariffContainer != null && screen.tariffAdapter != null) {
                            val tariff: Tariff? = connection.tariff
                            if (tariff != null) {
                                val tariffItems = TariffHelper.createTariffItems(screen.requireContext(), tariff, connection)
                                screen.tariffAdapter.setItems(tariffItems, tariff.listType)
                                screen.tariffAdapter.notifyDataSetChanged()
                            }
                        }
                        val connectionView = screen.connectionView
                        if (connectionView != null) {
                            connectionView.setConnection(requestParams, connection)
                        }
                    }
                }
            }

            12 -> {
                // The value is ignored, and every emission shows a long error toast.
                val view = target as View
                UiUtils.showToast(
                    view.context,
                    view.resources.getString(R.string.haf_xbook_error_operation),
                    Toast.LENGTH_LONG
                )
            }

            13 -> {
                val fragment = target as Fragment
                // The value is ignored; the fragment context may be null here, unlike kind 19,
                // where requireContext throws when the fragment is detached.
                UiUtils.showToast(fragment.context, R.string.haf_offline_fallback_hint)
            }

            14 -> {
                val items = value as List<Any?>?
                (this.target as ItemListScreen).listAdapter.submitItems(items)
            }

            15 -> {
                // A null location leaves the summary unchanged.
                val location = value as Location?
                if (location != null) {
                    (this.target as ComplexButton).setSummaryText(location.name)
                }
            }

            16 -> {
                val controller = target as StateToggleController
                // Only Boolean true counts as enabled; false, null or any other value posts the
                // disabled action. Posting defers the action to the view's message queue instead
                // of running it inside this callback.
                if (value == true) {
                    controller.rootView.post(EnabledStateAction(controller, 1))
                } else {
                    controller.rootView.post(DisabledStateAction(controller, 1))
                }
            }

            17 -> {
                val controller = target as VisibilityStateController
                // The same true-only rule applies, passed as a flag to a single visibility action.
                val visibleValue: Boolean = value == true
                controller.rootView.post(VisibilityStateAction(controller, visibleValue, 0))
            }

            18 -> {
                val inProgress = value as Boolean
                (this.target as ConnectionDetailsScreen).setInProgress(inProgress)
            }

            19 -> {
                val fragment = target as Fragment
                UiUtils.showToast(fragment.requireContext(), R.string.haf_offline_fallback_hint)
            }

            20 -> {
                val screen = this.target as ConnectionRequestScreen
                // The value is ignored; the view model's request is updated first, and then the
                // search action's update is called.
                screen.viewModel.updateRequest()
                screen.actions.searchAction.update()
            }

            21 -> {
                val visible = value as Boolean?
                val journeyDirectionView = (this.target as JourneyDetailsScreen).journeyDirectionView
                if (journeyDirectionView != null) {
                    // When the direction view exists, a null value throws through !!; when it is
                    // absent, the emission is ignored.
                    ViewUtils.setVisible(journeyDirectionView.directionView, visible!!)
                }
            }

            22 -> {
                val text: CharSequence? = value as CharSequence?
                ViewUtils.setTextAndVisibility((this.target as LabelHolder).textView, text)
            }

            23 -> {
                val button = this.target as CompoundButton
                // A null value leaves the button as is. The state is written only when it differs
                // from the current one, and any non-true value unchecks the button.
                if (value != null && button.isChecked != value) {
                    button.isChecked = value == true
                }
            }

            else -> {
                // Content read with peek is forwarded to the target, which must itself be an
                // Observer; the Event cast throws for any other value.
                val event = value as Event<*>
                (this.target as Observer<Any?>).onChanged(event.peek())
            }
        }
    }
}
