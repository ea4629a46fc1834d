/*
 * Routes click events for several unrelated screens through one View.OnClickListener that picks
 * its behavior from an integer kind. The constructor supplies a target and an argument, and their
 * concrete types depend on that kind. onClick casts them and then does one of these: notifies a
 * listener, updates a view model, posts a fragment result, opens a URL or an app, or navigates to
 * a new screen. Several branches first go back on the navigation host and then post a result
 * through FragmentResultManager under the requesting screen's key, so the previous screen can pick
 * it up.
 */
package talnolor

import android.os.Bundle
import android.view.View

import de.talnolor.app.AppState
import de.talnolor.app.MainConfig
import de.talnolor.app.dataflow.FragmentResultManager
import de.talnolor.app.menu.navigationactions.Info
import de.talnolor.app.menu.navigationactions.NetworkMaps
import de.talnolor.data.more.MoreActionType
import de.talnolor.data.more.MoreScreenItem
import de.talnolor.data.request.connection.groups.ConnectionGroupConfiguration
import de.talnolor.map.screen.MapScreen
import de.talnolor.spf.R
import de.talnolor.tariff.TariffEntryView
import de.talnolor.tracking.Webbug
import de.talnolor.utils.AppUtils
import de.talnolor.utils.TalnolorTextUtils
import de.talnolor.utils.IntentUtils
import de.talnolor.utils.UrlUtils
import de.talnolor.utils.getTargetUrl
import haf.AboutFragment

import java.util.Locale
import androidx.lifecycle.MutableLiveData

/**
 * The when branches below fix which target and argument types go with each kind. A mismatched
 * pairing still compiles, but onClick throws ClassCastException on the first click. Any kind
 * outside 0 to 7 falls into the ButtonBarView branch.
 */
class ActionClickListener(val kind: Int, val target: Any, val argument: Any) : View.OnClickListener {

    override fun onClick(v: View?) {
        when (kind) {
            // Kind 0 passes the clicked connection on, together with a fixed string tag for this
            // bar press.
            0 -> {
                (target as LocationInfoScreen).navigateToLocation(
                    argument as ConnectionItem,
                    "tariffcontent-bar-pressed"
                )
            }
            1 -> {
                (target as SwitchController).controller.userChoice(argument as SelectionItem)
            }
            2 -> {
                with (target as AvatarSelectionScreen) {
                    val item = argument as AvatarAdapter

                    // The screen is popped before the result is posted. The selected position goes
                    // out under the key the caller put into this screen's arguments. When no key
                    // was given, the result is still posted, under an empty key.
                    TalnolorUtils.getNavigationHost(this).goBack()

                    FragmentResultManager.instance.setResult(
                        MapUtils.bundleOf(
                            Pair("RESULT_SELECTED_POSITION", item.selectedPosition)
                        ),
                        (arguments?.getString("REQUEST_KEY") ?: "")
                    )
                }
            }
            3 -> {
                with (target as TariffEntryView) {
                    val listener = argument as TariffEntryView.OnTariffClickListener
                    // Nothing is reported when the tariff has no definition or no connection item.
                    // The second read under !! relies on the value not changing between the check
                    // and the call.
                    if (tariffDefinition?.connectionItem != null) {
                        listener.onTariffClick(tariffDefinition?.connectionItem!!, "tariffinfo-selected")
                    }
                }
            }
            4 -> {
                with (target as ConnectionGroupAdapters.GroupEntry) {
                    val data = argument as ConnectionGroupConfiguration
                    // The view is flagged selected right away, before any state check. The !!
                    // makes a null view throw here.
                    v!!.isSelected = true

                    // When the entry has no listener, the click only marks the view; nothing is
                    // selected, searched or tracked. The listener is expected to be a
                    // DispatchingListener that wraps the group adapter.
                    this.listener?.let { listener ->
                        val adapter: ConnectionGroupAdapters = (listener as DispatchingListener).target as ConnectionGroupAdapters
                        // The adapter is told about the choice even when it repeats the current
                        // group. The view model state below changes only for a new group.
                        adapter.selectGroup(data.id)
                        val viewModel = adapter.viewModel
                        val id = data.id
                        val groupState = viewModel.groupState
                        // Only a group other than the current one is selected
                        var selected: ConnectionGroupConfiguration? = null
                        // An id that is not found in groupState.groups leaves selected null, so
                        // nothing is published, stored or searched for it.
                        if (id != groupState.selectedGroup.id) {
                            val group = groupState.groups.firstOrNull { it.id == id }
                            if (group != null) {
                                groupState.selectedGroup = group
                                selected = group
                            }
                        }
                        // For a new group, observers of selectedGroupData receive it first. The
                        // search is then rerun with a GroupRequest, but only if request parameters
                        // are already present.
                        if (selected != null) {
                            (viewModel.selectedGroupData as MutableLiveData<ConnectionGroupConfiguration>).value = selected
                            // The choice is mirrored into the app-wide state, and it is written to
                            // storage only when that state is marked persistent.
                            val appState = AppState.getInstance()
                            appState.selectedGroupId = id
                            if (appState.persistent) {
                                appState.storage.put("selectedGroupId", id)
                            }
                            (viewModel.requestParams.value as RequestParams?)?.let { params ->
                                viewModel.startSearch(GroupRequest(params), false)
                            }
                        }
                        // The event type is derived from the group id, so "PUBLIC_TRANSPORT" is
                        // sent as "public-transport". Lowercasing uses the root locale, so it
                        // does not depend on the device's locale.
                        Webbug.trackEvent(
                            "tripplanner-overview-cluster-pressed",
                            Webbug.Parameter("type", data.id.lowercase(Locale.ROOT).replace("_", "-"))
                        )
                    }
                }
            }
            5 -> {
                with (target as AboViewModel) {
                    val repeatPushFragment = argument as RepeatPushFragment
                    // Kind 5 updates the subscription on the view model before the push screen is
                    // closed.
                    updateAbo()
                    TalnolorUtils.getNavigationHost(repeatPushFragment).goBack()
                }
            }
            6 -> {
                // Kind 6 handles More screen entries according to their actionType. Action types
                // without a branch here do nothing.
                with (target as MoreFragment) {
                    (argument as MoreScreenItem).let { data ->
                        when (data.actionType) {
                            // Each target string maps either to a fragment to navigate to or to
                            // null. Null means the target was handled in place (the dialogs and
                            // the imprint action) or is unknown. A null actionTarget does nothing
                            // at all.
                            MoreActionType.SCREEN -> {
                                data.actionTarget?.let { actionTarget ->
                                    val fragment: BaseFragment? = when (actionTarget) {
                                        "appinfo" -> {
                                            AboutFragment()
                                        }
                                        "whatsnew" -> {
                                            WhatsNewDialog(requireActivity()).dialog.show()
                                            null
                                        }
                                        "tutorial" -> {
                                            TutorialDialog(context).show()
                                            null
                                        }
                                        "station_table" -> {
                                            SwitchController()
                                        }
                                        "news" -> {
                                            NewsScreen()
                                        }
                                        "saved_connections" -> {
                                            SavedConnectionsScreen()
                                        }
                                        "networkmaps" -> {
                                            NetworkMaps
                                                .createScreen(requireActivity() as HostActivity)
                                        }
                                        "settings" -> {
                                            SettingsScreen()
                                        }
                                        "push" -> {
                                            PushScreen()
                                        }
                                        "imprint" -> {
                                            Info.execute(
                                                requireActivity(),
                                                TalnolorUtils.getNavigationHost(this),
                                                true
                                            )
                                            null
                                        }
                                        "privacy" -> {
                                            // The privacy page opens in the in-app web screen. The
                                            // link resource is resolved first, and then the URL,
                                            // the title and the dark-mode flag travel to
                                            // Refreshable as its arguments.
                                            val privacyUrl = LinkResolver.resolve(
                                                requireContext(),
                                                requireContext().getString(R.string.haf_privacy_link_url)
                                            )

                                            val args = Bundle().apply {
                                                putString(
                                                    "de.talnolor.framework.WebViewScreen.URL",
                                                    privacyUrl
                                                )
                                                putString(
                                                    "de.talnolor.framework.WebViewScreen.TITLE",
                                                    requireContext().getString(R.string.haf_nav_title_privacy)
                                                )
                                                putBoolean(
                                                    "de.talnolor.framework.WebViewScreen.EXTRA_ENABLE_DARK_MODE",
                                                    true
                                                )
                                            }

                                            Refreshable().apply {
                                                arguments = args
                                            }
                                        }
                                        "webviewticketing" -> {
                                            // The title resource is looked up by the name stored
                                            // in data.title, with an empty default.
                                            val title = TalnolorTextUtils.getResourceStringByName(
                                                requireContext(), data.title, ""
                                            )
                                            TicketTabsScreen().apply {
                                                setTitle(title)
                                            }
                                        }
                                        "mobility_map" -> {
                                            MapScreen.Factory.create("mobilitymap", false, false, 30)
                                        }
                                        else -> {
                                            null
                                        }
                                    }

                                    // Only a non-null fragment is pushed, so dialog and
                                    // direct-action targets stop after their side effect.
                                    if (fragment != null) {
                                        TalnolorUtils.getNavigationHost(this).navigate(fragment, 7)
                                    }
                                }
                            }
                            MoreActionType.WEBVIEW -> {
                                // A missing extBrowser flag counts as false, so the page opens
                                // inside the app unless the item asks for an external browser.
                                val newWindow = data.extBrowser ?: false

                                // System placeholders in the target URL are replaced before either
                                // path uses it.
                                val url: String = UrlUtils.replaceSystemParams(
                                    requireContext(),
                                    data.getTargetUrl(requireContext())
                                )

                                if (newWindow) {
                                    AppUtils.viewUrl(requireContext(), url)
                                } else {
                                    // In-app pages get the same URL and title arguments as the
                                    // privacy page, but without the dark-mode flag.
                                    val title = TalnolorTextUtils.getResourceStringByName(
                                        requireContext(), data.title, ""
                                    )
                                    val bundle = Bundle().apply {
                                        putString("de.talnolor.framework.WebViewScreen.URL", url)
                                        putString("de.talnolor.framework.WebViewScreen.TITLE", title)
                                    }
                                    val refreshable = Refreshable()
                                    refreshable.arguments = bundle

                                    TalnolorUtils.getNavigationHost(this).navigate(refreshable, 7)
                                }
                            }
                            MoreActionType.APP -> {
                                // The actionTarget serves as a config key, not as the app id
                                // itself. When MainConfig has no entry for it, the click does
                                // nothing.
                                val appId = MainConfig.instance.getString(data.actionTarget, null)

                                if (appId != null) {
                                    IntentUtils.openAppById(requireContext(), appId, true)
                                }
                            }
                            MoreActionType.CUSTOM_TAB -> {
                                val url: String = UrlUtils.replaceSystemParams(
                                    requireContext(),
                                    data.getTargetUrl(requireContext())
                                )

                                // The custom-tab manager is loaded by class name at run time. Any
                                // failure to find, construct or cast it falls back to
                                // DefaultExternalBrowserManager after printing the stack trace.
                                // Class.newInstance needs a public no-argument constructor.
                                val manager = try {
                                    val className = "de.talnolor.web.ChromeCustomTabsExternalBrowserManager"
                                    Class.forName(className).newInstance() as ExternalBrowserManager
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                    DefaultExternalBrowserManager()
                                }

                                manager.openUrl(requireContext(), url)
                            }
                            else -> {
                            }
                        }
                    }
                }
            }
            7 -> {
                with (target as IconSelectionScreen.IconAdapter) {
                    // Kind 7 closes the icon screen first and then posts its result under that
                    // screen's request key. When the provider returns no id for the clicked icon,
                    // the bundle is posted empty.
                    TalnolorUtils.getNavigationHost(outer).goBack()

                    FragmentResultManager.instance.setResult(
                        Bundle().apply {
                            iconProvider.getIconId(
                                (argument as IconSelectionScreen.IconAdapter.IconViewHolder).iconRes()
                            )?.let {
                                putString("TakeMeThereIconSelectionScreen.icon", it)
                            }
                        },
                        outer.requestKey
                    )
                }
            }
            else -> {
                // This is the fallback for every other kind. When onButtonClick is null, the click
                // does nothing.
                with (target as ButtonBarView) {
                    (argument as ButtonModel).let { data ->
                        onButtonClick?.invoke(data)
                    }
                }
            }
        }
    }

}
