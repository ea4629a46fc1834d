/*
 * Runs one small UI follow-up action, picked by kind, on a target cast to the type that kind
 * expects, so a target of another type throws ClassCastException. Most kinds change one piece of
 * state, such as re-activating a listener or loader, hiding a tooltip, toggling a spinner or
 * re-enabling a button. Kind 12 is by far the largest: once a connection details screen has its
 * connection, it fills in the SOT box, swipe refresh, header, push subscription text and button,
 * offline hint, message lists and alternatives button in that order.
 */
package talnolor

import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.TextView
import androidx.core.content.ContextCompat
import de.talnolor.android.PushDataLoader
import de.talnolor.app.MainConfig
import de.talnolor.data.TalnolorDataTypes
import de.talnolor.data.history.History
import de.talnolor.map.screen.MapScreen
import de.talnolor.navigation.NavigationManagerProvider
import de.talnolor.spf.R
import de.talnolor.tracking.Webbug
import de.talnolor.ui.planner.screen.ConnectionDetailsScreen
import de.talnolor.ui.planner.screen.ConnectionRequestScreen
import de.talnolor.ui.view.CustomListView
import de.talnolor.utils.ConcurrencyUtils
import de.talnolor.utils.StringUtils
import de.talnolor.utils.UiUtils
import de.talnolor.utils.ViewUtils
import de.talnolor.utils.isItTrue
import java.util.LinkedList

class TaskRunnable3(val kind: Int, val target: Any): Runnable {
    override fun run() {
        when(kind) {
            0 -> {
                ro.b(target as ro)
            }
            1 -> {
                (target as StubTouchListener).setActive(false)
            }
            // After a failed push load, the last navigation data is restored only when no data is
            // set, so present data is kept, and the user is then told by a toast.
            3 -> {
                val f = target as PushDataLoader
                if (f.navigation.data == null) {
                    f.navigation.data = f.navigation.lastData
                }
                UiUtils.showToast(f.context, R.string.haf_push_load_failed)
            }
            // The empty view is hidden, the old list fragment removed and the container shown
            // before loaded is cleared, so the following updateList call starts from an unloaded
            // state.
            4 -> {
                val f = target as EventsFragment
                val v1 = f.emptyView
                if (v1 != null) {
                    v1.visibility = View.GONE
                }
                val list = f.listFragment
                if (list != null) {
                    val fm = f.childFragmentManager
                    val transaction = fm.beginTransaction()
                    transaction.remove(list)
                    // commitAllowingStateLoss lets the removal run even after the fragment's state
                    // was saved; the removal may then be lost if that state is restored.
                    transaction.commitAllowingStateLoss()
                }
                val container = f.listContainer
                if (container != null) {
                    container.visibility = View.VISIBLE
                }
                f.loaded = false
                f.updateList()
                Webbug.trackScreen(f.requireActivity(), "events-main-list")
            }
            5 -> {
                val tooltip = (target as BaseFragment).tooltip
                if (tooltip != null) {
                    tooltip.hide()
                    tooltip.reset()
                }
            }
            6 -> {
                (target as Refreshable).refresh()
            }
            7 -> {
                val f = target as ProgressPanel
                // Only VISIBLE becomes GONE, while GONE and INVISIBLE both become VISIBLE.
                if (f.spinner.visibility == View.VISIBLE) {
                    f.spinner.visibility = View.GONE
                } else {
                    f.spinner.visibility = View.VISIBLE
                }
            }
            8 -> {
                // The button is held weakly, so once it has been collected get() returns null and
                // nothing is re-enabled.
                val button = (target as ClickThrottle.WeakLocationResultListener).button.get()
                button?.isEnabled = true
            }
            9 -> {
                val f = target as MapScreen
                val flyoutToReEnable = f.flyout
                if (flyoutToReEnable != null) {
                    flyoutToReEnable.registerHost(f)
                }
            }
            10 -> {
                (target as Loader).setActive(true)
            }
            11 -> {
                val f = target as InputValidator
                f.errorReporter.report(ErrorCode.INPUT_INCOMPLETE_TARGET)
            }
            12 -> {
                val f = target as ConnectionDetailsScreen
                val conn = f.connection
                // Without a connection this kind does nothing; every step below uses conn.
                if (conn != null) {
                    val holder = f.sotHolder
                    if (holder != null && holder.containerView != null) {
                        val container = holder.containerView!!
                        // The SOT box needs a section with a request; otherwise it is hidden.
                        if (holder.section == null || holder.section!!.request == null) {
                            //keine zug im sot container
                            container.visibility = View.GONE
                        } else {
                            // Even with a request, the box is shown only if the params ask for SOT
                            // or carry on-train info.
                            if (holder.params.isShowSot || holder.params.onTrainInfo != null) {
                                container.visibility = View.VISIBLE
                                var textView = container.findViewById<TextView>(R.id.sot_header)
                                if (textView != null) {
                                    // Header text priority: on-train info first, then a section
                                    // history, else the live header.
                                    if (holder.params.onTrainInfo != null) {
                                        textView.setText(R.string.haf_sot_header_ontrain)
                                    } else if (holder.section!!.history != null) {
                                        textView.setText(R.string.haf_sot_header_realtime)
                                    } else {
                                        textView.setText(R.string.haf_sot_header_live)
                                    }
                                }
                                if (holder.section!!.request != null) {
                                    textView = container.findViewById(R.id.sot_date)
                                    // Request date and time are joined as date, comma, space,
                                    // time.
                                    textView.text = StringBuilder(StringUtils.getNiceDate(container.context, holder.section!!.request) + ", ")
                                            .append(StringUtils.getNiceTime(container.context, holder.section!!.request)).toString()
                                }
                                // Position line and bottom divider are hidden whenever the box is
                                // shown; missing views are skipped.
                                container.findViewById<TextView?>(R.id.sot_position)?.visibility = View.GONE
                                container.findViewById<View?>(R.id.sot_divi_bot)?.visibility = View.GONE
                            } else {
                                container.visibility = View.GONE
                            }
                        }
                    }
                    f.swipeRefresh?.let {
                        // Swipe refresh is enabled only when the global setting allows it and the
                        // screen can refresh, and is disabled otherwise.
                        it.isEnabled = (AppConfig2.instance.isSwipeRefreshEnabled() && f.canRefresh())
                    }
                    // The header is filled and shown unless a swipe header exists and
                    // DETAILS_SWIPE_HEADER is on; then it is left untouched.
                    if (!(f.getSwipeHeader() != null && AppConfig2.instance.getBoolean("DETAILS_SWIPE_HEADER", false))) {
                        f.headerView?.let {
                            it.setConnection(f.requestConnection, conn, -1, false, true, null, "ConnectionDetailsHeaderInfo", null)
                            it.visibility = View.VISIBLE
                        }
                    }
                    val quickActionView = f.quickActionView
                    if (quickActionView != null) {
                        quickActionView.setSaveButtonState(History.isStored(conn))
                        val group = f.group
                        if (AppConfig2.instance.hasPushMode(Int.MAX_VALUE)) {
                            val amode = AppConfig2.instance.getString("PUSH_CONSECTION_SUBSCRIPTION_INFO_TEXT", "")
                            // Every config value except POSITIVE gives flag 2 and so the negative
                            // listing; POSITIVE gives flag 1, and hasFlag(1, 2) is false.
                            val showSubNegative = BitUtils.hasFlag(if (amode != "POSITIVE") 2 else 1, 2)
                            val subscribableSections = LinkedList<ConnectionPartSection>()
                            val subscribableSectionNumbers = LinkedList<Int>()
                            var sectionCount = 0
                            // One pass over all sections: part sections are counted, their indices
                            // kept in positive mode, and those that are not subscribable collected
                            // into subscribableSections.
                            for (i in 0 until conn.sectionCount) {
                                if (conn.getSection(i) is ConnectionPartSection) {
                                    sectionCount++
                                    if (!showSubNegative) {
                                        subscribableSectionNumbers.add(i)
                                    }
                                    if (!conn.getSection(i).isSubscribable) {
                                        subscribableSections.add(conn.getSection(i) as ConnectionPartSection)
                                    }
                                }
                            }
                            // Reset on each run so an earlier unavailable state does not carry
                            // over; only the else branch below sets it again.
                            f.pushUnavailable = false
                            // The message is worked out only if consection subscription is
                            // enabled, or the connection has no part sections and subscription
                            // state NO, or there is no request connection.
                            if (AppConfig2.instance.getBoolean("ENABLE_CONSECTION_SUBSCRIPTION", false) ||
                                    sectionCount <= 0 && conn.getSubscriptionState() == TalnolorDataTypes.SubscriptionState.NO ||
                                    f.requestConnection == null) {
                                // Because && binds tighter than ||, this holds when neither push
                                // mode 1 nor 2 is set, or when a request connection exists and
                                // either the IV hide rule applies or some part section is
                                // subscribable; all other cases mark push unavailable.
                                if (!AppConfig2.instance.hasPushMode(1) && !AppConfig2.instance.hasPushMode(2) ||
                                        (AppConfig2.instance.getBoolean("PUSH_HIDE_FOR_IV_CONNECTIONS", false) &&
                                                ConnectionDetailsScreen.isIvConnection(conn) || sectionCount != subscribableSections.size) &&
                                        f.requestConnection != null) {
                                    // With no non-subscribable part section the list is empty and
                                    // no message is shown.
                                    if (!subscribableSections.isEmpty()) {
                                        if (showSubNegative) {
                                            var subscriptionInfoText = StringBuilder()
                                            var currSection = 0
                                            // Builds name, direction label and destination per
                                            // section, each followed by a comma and space; e.g. S1
                                            // toward X and S2 without destination give S1
                                            // direction X, S2 once the trailing separator is cut
                                            // below.
                                            while (currSection < subscribableSections.size) {
                                                val connectionPartSection = subscribableSections[currSection]
                                                var directionInfoText: String
                                                directionInfoText = connectionPartSection.destination?.takeUnless { it.isEmpty() }
                                                        ?.let {
                                                            " ${f.requireContext().getString(R.string.haf_title_stationlist_direction)} $it"
                                                        } ?: ""
                                                subscriptionInfoText.append(connectionPartSection.name).append(directionInfoText).append(", ")
                                                currSection++
                                            }
                                            if (subscriptionInfoText.length >= 2) {
                                                subscriptionInfoText = StringBuilder(subscriptionInfoText.subSequence(0, subscriptionInfoText.length - 2).toString())
                                            }
                                            ConnectionDetailsScreen.showSubscriptionMessage(de.talnolor.android.R.drawable.haf_subscription, group, f.requireContext().getString(R.string.haf_connection_subscription_sub_negative, subscriptionInfoText.toString()))
                                            f.subscriptionText = subscriptionInfoText.toString()
                                        } else {
                                            val subscriptionInfoText = StringBuilder()
                                            // Positive mode lists only the part sections that are
                                            // subscribable, looked up again by their stored index.
                                            for (currSection in subscribableSectionNumbers.indices) {
                                                val section = conn.getSection(subscribableSectionNumbers[currSection])
                                                if (section is ConnectionPartSection) {
                                                    if (section.isSubscribable) {
                                                        subscriptionInfoText.append(section.name).append(", ")
                                                    }
                                                }
                                            }
                                            // Same trim of the trailing separator; with no
                                            // subscribable section the empty text is used as is.
                                            val subText = if (subscriptionInfoText.length >= 2) {
                                                StringBuilder(subscriptionInfoText.subSequence(0, subscriptionInfoText.length - 2).toString())
                                            } else {
                                                subscriptionInfoText
                                            }
                                            ConnectionDetailsScreen.showSubscriptionMessage(de.talnolor.android.R.drawable.haf_subscription, group, group.context.getString(R.string.haf_connection_subscription_sub, subText.toString()))
                                            f.subscriptionText = subText.toString()
                                        }
                                    }
                                } else {
                                    // Push is marked unavailable and the disabled message is shown
                                    // instead.
                                    f.pushUnavailable = true
                                    ConnectionDetailsScreen.showSubscriptionMessage(de.talnolor.android.R.drawable.haf_subscription_disabled, group, group.context.getString(R.string.haf_connection_subscription_disabled))
                                }
                            }
                        }
                        // The push button is disabled only when push is unavailable and either the
                        // config does not keep it available or the connection is IV; otherwise it
                        // is enabled, marked as in sections when subscription text exists, and
                        // ConnectionTask(f, 1) is started on a background thread.
                        if (f.pushUnavailable && (!AppConfig2.instance.isPushButtonKeptAvailable() || ConnectionDetailsScreen.isIvConnection(conn))) {
                            quickActionView.setPushButtonUnavailable(true)
                        } else {
                            quickActionView.setPushButtonUnavailable(false)
                            quickActionView.setPushButtonInSections(f.subscriptionText != null)
                            ConcurrencyUtils.runOnBackgroundThread(ConnectionTask(f, 1))
                            val subscriptionStateMessage = group.findViewById<View?>(R.id.subscription_state_message)
                            subscriptionStateMessage?.visibility = View.GONE
                        }
                        NavigationManagerProvider.setNavigationActionListener(f, ConnectionNavigationActionListener(f, conn))
                        // The notification flag is the inverse of the connection's subscribed
                        // state, and the updated message is then handed to the quick action view.
                        f.subscriptionMessage.showNotification = !SubscriptionUtils.isSubscribed(conn)
                        quickActionView.setSubscriptionMessage(f.subscriptionMessage)
                    }
                    f.offlineHint?.let {
                        // The hint shows when the screen is offline or offlineFlag is true; its
                        // text is set only when shown.
                        val isOfflineHint = f.isOffline() || isItTrue(f.offlineFlag)
                        it.visibility = if (isOfflineHint) View.VISIBLE else View.GONE
                        if (isOfflineHint) {
                            it.setText(StringUtils.getOfflineHintText(f.context, f.offlineInfo))
                        }
                    }
                    val lowerMessage = f.group.findViewById<CustomListView?>(R.id.rt_lower_message_list)
                    // The lower list is only ever made visible here, never hidden, while the upper
                    // list and its divider are switched both ways.
                    if (lowerMessage != null && f.messages.getCount() > 0) {
                        lowerMessage.visibility = View.VISIBLE
                    }
                    val upperMessage = f.group.findViewById<CustomListView?>(R.id.rt_upper_message_list)
                    val upperMessageDivider = f.group.findViewById<View?>(R.id.rt_upper_message_list_divider)
                    if (upperMessage != null && f.messages.getCount() > 0) {
                        upperMessage.visibility = View.VISIBLE
                        upperMessageDivider?.visibility = View.VISIBLE
                    } else if (upperMessage != null) {
                        upperMessage.visibility = View.GONE
                        upperMessageDivider?.visibility = View.GONE
                    }
                    // Alternatives need being online and a non-negative alternatives index;
                    // DETAILS_SHOW_ALTERNATIVES_BUTTON then decides: 1 shows only for a problem
                    // state other than NOINFO and INTIME, 2 always, any other value never. E.g.
                    // setting 1 with state INTIME hides the button.
                    val alternativesAvailable = !f.isOffline() && ConnectionUtils.getAlternativesIndex(conn) >= 0
                    ViewUtils.setVisible(f.alternativesButton, alternativesAvailable && when (AppConfig2.instance.getInt("DETAILS_SHOW_ALTERNATIVES_BUTTON", 0)) {
                        1 -> conn.problemState != TalnolorDataTypes.ProblemState.NOINFO && conn.problemState != TalnolorDataTypes.ProblemState.INTIME
                        2 -> true
                        else -> false
                    })
                }
            }
            13 -> {
                val f = target as ConnectionRequestScreen
                val actions = f.actions
                // With profiles enabled the selected profile is cleared first, then the request
                // params are reset to all-null values, and a screen used as a header in a result
                // also goes back.
                if (MainConfig.instance.getBoolean("CONN_OPTIONS_PROFILES", false)) {
                    TalnolorUtils.getProfileStore().setSelectedProfile(null)
                }
                actions.setRequestParams(ConnectionRequestParams(null, null, null))
                if (f.usedAsHeaderInResult) {
                    f.handleBackAction()
                }
            }
            14 -> {
                val f = target as JourneyDetailsScreen
                // The map is opened directly only when the transition was not animated.
                if (!f.transitionAnimated) {
                    f.showMap()
                }
            }
            else -> {
                // Kind 2 has no branch of its own, so it and any value above 14 end here with a
                // View target.
                val v = target as View
                // Clearing focus first makes requestFocus a real focus change even if the view
                // already had focus.
                v.clearFocus()
                v.requestFocus()
                // The keyboard is asked for implicitly; if no InputMethodManager service is found
                // the call is skipped.
                ContextCompat.getSystemService(v.context, InputMethodManager::class.java)?.showSoftInput(v, InputMethodManager.SHOW_IMPLICIT)
            }

        }
    }
}
