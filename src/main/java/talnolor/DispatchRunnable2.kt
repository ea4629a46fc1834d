/*
 * Runs one of many unrelated UI and background actions, chosen by the integer kind given at
 * construction, with arg cast to the type that kind expects. Callers must pair each kind with an
 * argument of the matching type, or the cast in run throws ClassCastException. Most branches call
 * a method on arg, open a screen through TalnolorUtils.getNavigationHost, or show a
 * ConfirmationDialog whose answer goes to another dispatcher. Kind 2 carries out the whole emoji
 * metadata load itself, and kind 5 delegates to saveStringSet. Every kind without its own branch,
 * negative ones included, is handled as a HorizontalSwipeLayout.
 */
package talnolor

import android.app.Activity
import android.app.ProgressDialog
import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.util.Log
import android.view.View

import androidx.activity.ComponentActivity
import androidx.activity.OnBackPressedDispatcher
import androidx.core.content.ContextCompat as ContextResources
import androidx.core.graphics.TypefaceCompat as TypefaceFactory
import androidx.core.graphics.TypefaceCompatUtil as FileMapping
import androidx.core.os.TraceCompat as TraceSections
import androidx.emoji2.text.MetadataListReader as MetadataReader
import com.google.firebase.messaging.WithinAppServiceConnection as IntentServiceConnection

import de.talnolor.app.menu.TalnolorDrawerProvider
import de.talnolor.data.Journey
import de.talnolor.data.history.History
import de.talnolor.haconmap.component.HaconMapComponent
import de.talnolor.location.info.LineStatusLineView
import de.talnolor.spf.R
import de.talnolor.ui.planner.screen.ConnectionRequestScreen
import de.talnolor.ui.takemethere.view.TakeMeThereView
import de.talnolor.ui.view.ArrowView
import de.talnolor.ui.view.HorizontalSwipeLayout
import de.talnolor.utils.AppUtils
import de.talnolor.utils.MMISideDrawerUtils
import de.talnolor.utils.ProductResourceProvider
import de.talnolor.utils.ViewUtils

import java.util.Collections

/**
 * kind selects the branch in run and arg is its only input; both are fixed for the lifetime of the
 * runnable, so one instance always repeats the same action.
 */
class DispatchRunnable2(val kind: Int, val arg: Any) : Runnable {
    override fun run() {
        when(kind) {
            0 -> {
                var act:ComponentActivity = arg as ComponentActivity
                act.invalidateOptionsMenu()
            }
            1 -> {
                var bp = arg as OnBackPressedDispatcher
                bp.onBackPressed()
            }
            2 -> {
                // loads the emoji font and builds its metadata, then reports to the callback
                val loader = arg as androidx.emoji2.text.FontRequestEmojiCompatConfig.FontRequestMetadataLoader
                // The callback is checked under mLock, so a loader whose callback is already null
                // returns here without doing any font work.
                synchronized(loader.mLock) {
                    if (loader.mCallback == null) {
                        return
                    }
                }
                try {
                    val fontInfo = loader.retrieveFontInfo()
                    val resultCode = fontInfo.resultCode
                    if (resultCode == 2) {
                        synchronized(loader.mLock) {}
                    }
                    // A non-zero resultCode throws here and lands in the outer catch, so the
                    // callback gets onFailed instead of onLoaded.
                    if (resultCode != 0) {
                        throw RuntimeException("fetchFonts result is not OK. ($resultCode)")
                    }
                    // Trace sections nest: the outer one spans typeface creation and file mapping,
                    // the inner one spans MetadataRepo creation. On success the inner and then the
                    // outer endSection run; on failure each catch ends its own section before
                    // rethrowing. Whichever step throws, every beginSection is matched by exactly
                    // one endSection.
                    val metadataRepo = try {
                        TraceSections.beginSection("EmojiCompat.FontRequestEmojiCompatConfig.buildTypeface")
                        val typeface = TypefaceFactory.impl.createFromFontInfo(loader.mContext, arrayOf(fontInfo), 0)
                        val buffer = FileMapping.map(loader.mContext, fontInfo.uri)
                        // Both the mapped buffer and the typeface are required; if either is null
                        // the load aborts into onFailed.
                        if (buffer == null || typeface == null) {
                            throw RuntimeException("Unable to open file.")
                        }
                        val repo = try {
                            TraceSections.beginSection("EmojiCompat.MetadataRepo.create")
                            androidx.emoji2.text.MetadataRepo(typeface, MetadataReader.read(buffer))
                        } catch (e: Throwable) {
                            TraceSections.endSection()
                            throw e
                        }
                        TraceSections.endSection()
                        repo
                    } catch (e: Throwable) {
                        TraceSections.endSection()
                        throw e
                    }
                    TraceSections.endSection()
                    // mCallback is read again under the lock with ?., so a callback cleared in the
                    // meantime is not called; cleanUp follows on both the success path and the
                    // failure path.
                    synchronized(loader.mLock) {
                        loader.mCallback?.onLoaded(metadataRepo)
                    }
                    loader.cleanUp()
                } catch (e: Throwable) {
                    synchronized(loader.mLock) {
                        loader.mCallback?.onFailed(e)
                    }
                    loader.cleanUp()
                }
            }
            3 -> {
                // always ends in a NullPointerException
                arg as DeferredListTask
                Collections.emptyList<Any>()
                throw NullPointerException()
            }
            4 -> {
                // always ends in a NullPointerException
                arg as DeferredTask
                throw NullPointerException()
            }
            5 -> {
                saveStringSet()
            }
            6 -> {
                val request = arg as IntentServiceConnection.BindRequest
                Log.w("FirebaseMessaging",
                    "Service took too long to process intent: " + request.intent.action + " Releasing WakeLock.")
                // trySetResult completes the waiting task with null and, unlike setResult, does
                // not throw if the task is already complete.
                request.taskCompletionSource.trySetResult(null)
            }
            7 -> {
                val dv = arg as TalnolorDrawerProvider
                TalnolorDrawerProvider.refreshDrawer(dv)
            }
            8 -> {
                val bfr = arg as BaseFragment
                // activity is nullable; when it is null the options menu is not invalidated.
                val activity: Activity? = bfr.activity
                activity?.invalidateOptionsMenu()
            }

            9 -> {
                val b = arg as HaconMapComponent
                HaconMapComponent.runDeferredUpdate(b)
            }
            10 -> {
                val tileOver = arg as TileOverlay
                HaconMapComponent.updateOverlay(tileOver)
            }

            11 -> {
                val fragment = arg as MenuFragment
                val nav = TalnolorUtils.getNavigationHost(fragment)
                nav.navigate(MenuDetailScreen(), 7)
            }
            12 -> {val lsl = arg as LineStatusLineView
                val resourceProvider = ProductResourceProvider(
                    lsl.context,
                    lsl.product
                )
                // The icon drawable is refreshed only when the icon is shown. A hidden icon keeps
                // its old drawable but is set INVISIBLE, so it still takes up its space in the
                // layout.
                if (!lsl.iconHidden) {
                    lsl.iconView?.setImageDrawable(resourceProvider.getDrawable())
                }
                lsl.iconView?.setVisibility(if (lsl.iconHidden) View.INVISIBLE else View.VISIBLE)
                if (lsl.signetView != null) {
                    lsl.signetView.setProductAndVisibility(lsl.product)
                }
                if (lsl.percentageView != null) {
                    val al: AdditionalLineInfo? = lsl.product.lineInfo
                    val percentage: String? = al?.percentage
                    // The badge is shown only if lineInfo, its percentageStyle and a non-empty
                    // percentage all exist. For example, percentage "80" with a style shows "80"
                    // with the style's colors, while an empty string or a missing style sets the
                    // view GONE.
                    val hasLevel =
                        (al != null && (al?.percentageStyle) != null && percentage != null && !percentage.isEmpty())
                    if (hasLevel) {
                        lsl.percentageView.setVisibility(View.VISIBLE)
                        lsl.percentageView.setText(
                            percentage
                                ?: lsl.context.getString(R.string.haf_location_line_percentage_unknown)
                        )
                        val percBg: Drawable = lsl.percentageView.background
                        // Each missing style color falls back to
                        // haf_line_status_percentage_unknown. SRC_ATOP tints the existing
                        // background drawable instead of replacing it.
                        val bgColor =
                            al?.percentageStyle?.backgroundColor
                                ?: ContextResources.getColor(lsl.context, R.color.haf_line_status_percentage_unknown)
                        percBg.setColorFilter(bgColor, PorterDuff.Mode.SRC_ATOP)
                        val fgColor =
                            al?.percentageStyle?.textColor
                                ?: ContextResources.getColor(lsl.context, R.color.haf_line_status_percentage_unknown)
                        lsl.percentageView.setTextColor(fgColor)
                    } else {
                        lsl.percentageView.setVisibility(View.GONE)
                    }
                }
                if (lsl.descriptionView != null) {
                    val al: AdditionalLineInfo? = lsl.product.lineInfo
                    val description: String? = al?.description
                    // This follows the same rule as the percentage, but a missing description
                    // makes the view INVISIBLE rather than GONE, so it keeps its layout space.
                    val hasDescription =
                        (al != null && al?.descriptionStyle != null && description != null && !description.isEmpty())
                    if (hasDescription) {
                        lsl.descriptionView.setVisibility(View.VISIBLE)
                        val al: AdditionalLineInfo? = lsl.product.lineInfo
                        // Colors are applied only when a descriptionStyle exists; the text is set
                        // either way.
                        if (al != null && al.descriptionStyle != null) {
                            val descBg: Drawable = lsl.descriptionView.background
                            val bgColor2 = al.descriptionStyle.backgroundColor
                            descBg.setColorFilter(bgColor2, PorterDuff.Mode.SRC_ATOP)
                            val fgColor2 = al.descriptionStyle.textColor
                            lsl.descriptionView.setTextColor(fgColor2)
                        }
                        lsl.descriptionView.setText(lsl.product.lineInfo.description)
                    } else {
                        lsl.descriptionView.setVisibility(View.INVISIBLE)
                    }
                }
            }
            13 -> {
                val he = arg as EntryFragment
                val ed = EntryDetailScreen.Factory.create(he.entry, null, null)
                val navigation = TalnolorUtils.getNavigationHost(he)
                navigation.navigate(ed, 7)
            }

            14 -> {
                val h = arg as ScrollableListFragment
                // Nothing happens while recyclerView is null.
                if (h.recyclerView != null) {
                    h.recyclerView.scrollToPosition(0)
                }
            }
            15 -> {
                val sl = arg as NavigationSession
                sl.onEvent(NavigationEvent.NAVIGATION_PAUSED)
            }
            16 -> {
                val nf = arg as NavigationPanel
                nf.update()
            }
            17 -> {
                val d = arg as TaxiBookingDetailsFragment
                // A reload is requested only while bookingView exists.
                if (d.bookingView != null) {
                    d.getViewModel().reload()
                }
            }
            18 -> {
                val d = arg as LoginStateHandler
                // After a successful token login the side menu entries are rebuilt. Otherwise
                // DispatchRunnable3 with kind 13 and the handler is posted to the UI thread.
                if (CloudManager.loginWithToken()) {
                    MMISideDrawerUtils.updateSideMenuEntries()
                } else {
                    AppUtils.runOnUiThread(DispatchRunnable3(13, d))
                }
            }
            19 -> {
                val d = arg as HistoryFragment
                // The dialog's answer is handed to DispatchingCallback with kind 14, which holds
                // the fragment.
                val l = DispatchingCallback(14, d)
                (ConfirmationDialog(d.requireContext(), R.string.haf_delete_history_confirm, 0)).show(l)

            }
            20 -> {
                val d = arg as ActionHostFragment
                d.getActionModel().execute(d.requireContext())
            }
            21 -> {
                val psf = arg as PushAboFragment
                // The new screen receives the current fragment's key under
                // ScopedViewModels.scopeName in its arguments before navigation.
                val fragId = TalnolorUtils.getFragmentKey(psf)
                val aboReloader = PushAboScreen()
                val args = Bundle()
                args.putString("ScopedViewModels.scopeName", fragId)
                aboReloader.setArguments(args)

                val nav = TalnolorUtils.getNavigationHost(psf)
                nav.navigate(aboReloader, 7)
            }
            22 -> {
                val cof = arg as ConnectionOverviewFragment
                val p: ConnectionRequestParams = cof.requestParams
                val shc = ShortcutEditorScreen()
                val args = Bundle()
                // The request parameters reach the editor screen only as the string returned by
                // serialize(0).
                args.putString("de.talnolor.ui.screen.ShortcutEditorScreen.EXTRA_REQ_PARAMS", p.serialize(0))
                shc.setArguments(args)
                TalnolorUtils.getNavigationHost(cof).navigate(shc, 7)
            }
            23 -> {
                val rs = arg as ConnectionRequestScreen
                // Nothing happens when CommonUtils.journey is null. Otherwise a request is built
                // from the journey's first stop, which serves as both location and stop, and is
                // stored in ConnectionStore.
                val j: Journey = CommonUtils.journey ?: return
                val params = ConnectionRequestParams(j.getAllStops().getStop(0).location, null, null)
                params.journey = j
                params.stop = j.getAllStops().getStop(0)
                ConnectionStore.store(params)
                // i is always 200 here, so the check passes: actions.config becomes 200 and
                // actions.update() runs on every call.
                val i: Int? = 200
                val actions = rs.actions
                if (i != null && i != -1) {
                    actions.config.value = i
                    actions.update()
                }
                // DispatchRunnable4 with kind 1 is posted to the UI thread only when rootView
                // exists.
                if (rs.rootView != null) {
                    AppUtils.runOnUiThread(DispatchRunnable4(rs, 1))
                }
            }
            24 -> {
                val lsf  = arg as LocationSearchFragment
                if (lsf.inputField != null) {
                    // The voice button is updated first because the clear-button branch below
                    // reads its visibility. The voice button is visible only when
                    // ENABLE_SPEECH_SEARCH (default true) is set, voice input is available and the
                    // field is empty.
                    val swVisibility = AppConfig2.instance.getBoolean("ENABLE_SPEECH_SEARCH", true)
                    ViewUtils.setVisible(lsf.voiceButton, swVisibility && AppUtils.isVoiceInputAvailable(lsf.requireContext()) && lsf.inputField.getText().length == 0)
                }
                if (lsf.clearButton != null) {
                    // Example: with an empty field and voice input available, the voice button
                    // shows and the clear button is GONE. After one character is typed, the voice
                    // button hides and the clear button appears enabled. With an empty field and
                    // no voice input, the clear button shows but is disabled.
                    if (lsf.voiceButton != null && lsf.voiceButton.getVisibility() == View.VISIBLE) {
                        lsf.clearButton.setVisibility(View.GONE)
                    } else {
                        //no voice input available or enabled, show instead the clear button
                        lsf.clearButton.setVisibility(View.VISIBLE)
                        lsf.clearButton.setEnabled(lsf.inputField.getText().length > 0)
                    }
                }
            }

            25 -> {
                val sc = arg as SettingsFragment
                // The event is tracked before the dialog opens, whatever the answer turns out to
                // be; the answer goes to DispatchingListener with kind 21.
                SettingsFragment.trackEvent("restore-defaults")
                val l = DispatchingListener(21, sc)
                val d = ConfirmationDialog(sc.context, R.string.haf_settings_reset_question, 0)
                d.show(l)
            }
            26 -> {
                val pb = arg as ProgressDialog
                pb.dismiss()
            }
            27 -> {
                val t = arg as TakeMeThereView
                // observeForever has no lifecycle owner, so historyObserver stays registered until
                // removeObserver is called on this LiveData.
                History.getQuickAccessLocationHistory().getLiveItems().observeForever(t.historyObserver)
            }
            28 -> {
                val na = arg as ArrowView
                na.refresh()
            }
            else -> {
                // Reached for every kind other than 0 to 28.
                val hz = arg as HorizontalSwipeLayout
                hz.updateLayout()
                hz.updateState()
            }
        }
    }

    /**
     * Joins the values in the set's iteration order, appending the separator after each one; for
     * example, {"a", "b"} with "," is stored as "a,b,".
     */
    private fun saveStringSet() {
        val pf = arg as PreferenceStringSetHolder
        // The values lock is held across building and saving, so other code that locks the same
        // object cannot change the set meanwhile. commit writes synchronously and returns only
        // after the write.
        synchronized(pf.values) {
            val sb = StringBuilder()
            for (e in pf.values) sb.append(e).append(pf.separator)
            pf.preferences.edit()
                .putString(pf.key, sb.toString())
                .commit()
        }
    }

}
