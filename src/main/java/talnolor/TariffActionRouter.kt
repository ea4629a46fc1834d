/*
 * Turns a chain of tariff parts into one ConnectionItem and later carries that item out.
 * resolveAction decodes a part's Base64 data into a target, chooses an action kind from the part's
 * type and the services available, and otherwise moves on to the next part of a copied chain.
 * dispatch switches on the item's kind, tracks the open, starts an app, URL or screen through the
 * navigation, and reports whether anything was started. A ConnectionItem built with no arguments
 * is the result when no part yields an action.
 */
package talnolor

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.util.Base64
import android.util.Pair
import android.webkit.JavascriptInterface
import android.widget.Toast
import de.talnolor.app.MainConfig
import de.talnolor.spf.R
import de.talnolor.ticketing.TicketEosConnector
import de.talnolor.tracking.Webbug
import de.talnolor.utils.AppUtils
import de.talnolor.utils.IntentUtils
import de.talnolor.utils.JsonParcel
import de.talnolor.utils.UiUtils
import de.talnolor.utils.putLocation
import kotlinx.coroutines.launch
import org.json.JSONException
import org.json.JSONObject

object TariffActionRouter {

    /**
     * Exposes a reconstruction key, which may be null, to the JavaScript of an internal web page;
     * dispatch passes it in the arguments for URL_INT and URL_INT_OVERLAY items.
     */
    class TicketKeyJsInterface(val key: String?) : ReconstructionKeyHolder() {
        @JavascriptInterface
        override fun getReconstructionKey(): String? = key
    }

    /**
     * A null chain or a chain without a head yields the empty ConnectionItem.
     */
    @JvmStatic
    fun resolve(chain: TariffChain?, tariff: Tariff?) = if (chain?.head != null) resolveAction(chain.head, chain, tariff) else ConnectionItem()

    /**
     * Recurses over the parts: each fallback step copies the remaining parts and removes the
     * first, so the caller's list is never changed. For example, with head H and parts [A, B], if
     * H yields nothing A is tried with parts [B], then B with parts [], and then the empty item is
     * returned.
     */
    @JvmStatic
    fun resolveAction(part: TariffPart, chain: TariffChain, tariff: Tariff?): ConnectionItem {
        var target = ""
        // If decoding throws, target stays empty and resolution carries on; Kotlin's
        // String(ByteArray) reads the decoded bytes as UTF-8.
        try {
            target = String(Base64.decode(part.data, Base64.DEFAULT))
        } catch (e: Exception) {
        }

        // A part without a type skips straight to the fallback at the end.
        part.type?.let { type ->

            if (type.isBundled || TariffType.TARIFF_WITH_LIB == type) {
                // If feature 3 is enabled but tariff is null, the check moves on to the Bytemark
                // branch; if feature 3 is enabled with a tariff but the connector or product is
                // missing, that branch is skipped and the next part is tried.
                if (MapUtils.isEnabled(3) && tariff != null) {
                    val eos = MapUtils.getService(TicketEosConnector::class.java)
                    // A failing lookup becomes null, so a bad product key falls back instead of
                    // propagating.
                    val product = try { ProductLookup.lookup(tariff.config, target, tariff.tariffKey, type) } catch (e: Exception) { null }

                    if (eos != null && product != null) {
                        // A bundled type is kept as it is; TARIFF_WITH_LIB becomes
                        // TARIFF_WITH_EOS_MOBILE_SHOP, which dispatch handles as a library tariff.
                        val realType = if (type.isBundled) type else TariffType.TARIFF_WITH_EOS_MOBILE_SHOP
                        val action = ConnectionItem(chain.context, chain.target, realType, target)
                        action.provider = chain.provider
                        // The definition refers back to the item it belongs to, and dispatch reads
                        // its productData later.
                        action.tariffDefinition = TariffDefinition(productData = product, tariffKey = tariff.tariffKey, connectionItem = action)
                        return action
                    }
                } else if (MapUtils.isEnabled(2)) {
                    val bytemark = MapUtils.getService(BytemarkConnector::class.java)

                    if (bytemark != null) {
                        bytemark.prepare()

                        if (BitUtils.isSet(3, 1)) {
                            bytemark.refresh()
                        }

                        bytemark.prepare()
                        // An item is returned only when this bit check passes after preparing;
                        // otherwise the next part is tried.
                        if (BitUtils.isSet(3, 3)) {
                            return ConnectionItem(chain.context, chain.target, TariffType.TARIFF_WITH_BYTEMARK, target)
                        }

                    }
                }
            } else if (TariffType.TARIFF_WITH_WEB == type &&
                    (HciUtils.hasTicketWebShop() || AppConfig2.config.webShopUrls().containsKey(chain.provider))) {

                // Requires either a general ticket web shop or a shop URL configured for this
                // provider, and carries the tariff key for the web shop.
                return ConnectionItem(chain.context, chain.target, type, target, chain.provider, tariff?.tariffKey)

            } else if (TariffType.URL_APP == type) {
                val action = ConnectionItem(chain.context, chain.target, type, target)
                // The copy keeps the head and labels but owns its own parts list, so removing from
                // it leaves the chain untouched.
                val subChain = TariffChain(chain.head, ArrayList(chain.parts), chain.context, chain.label, chain.target, chain.provider, chain.key)

                // the remaining parts serve as fallback if the app cannot be opened
                if (subChain.parts.size > 0) {
                    // next may end up as the empty item when none of the remaining parts yields an
                    // action.
                    action.next = resolveAction(subChain.parts.removeAt(0), subChain, tariff)
                }
                return action

            } else if (TariffType.URL_EXT == type
                    || TariffType.URL_UNIVERSAL == type
                    || TariffType.URL_INT_EMBEDDED == type
                    || TariffType.URL_INT_OVERLAY == type
                    || TariffType.URL_INT == type
                    || TariffType.APP_CTX == type
                    || TariffType.TARIFF_XBOOK == type
                    || TariffType.POST_REQUEST == type
                    || TariffType.WITHOUT_CONTENT == type && chain.parts.size == 0) {

                // Because && binds tighter than ||, WITHOUT_CONTENT is chosen only when no parts
                // remain; these kinds carry no tariff key.
                return ConnectionItem(chain.context, chain.target, type, target, chain.provider, null)
            }
        }

        if (chain.parts.size > 0) {
            val subChain = TariffChain(chain.head, ArrayList(chain.parts), chain.context, chain.label, chain.target, chain.provider, chain.key)
            return resolveAction(subChain.parts.removeAt(0), subChain, tariff)
        }

        return ConnectionItem()
    }

    /**
     * Types not listed here, such as WITHOUT_CONTENT or the library tariff types, count as web
     * types only when they report isBundled.
     */
    @JvmStatic
    fun isWebType(type: TariffType): Boolean = type.isBundled || type == TariffType.TARIFF_WITH_WEB || type == TariffType.TARIFF_WITH_BYTEMARK || type == TariffType.URL_EXT || type == TariffType.URL_APP || type == TariffType.URL_INT || type == TariffType.URL_INT_OVERLAY || type == TariffType.URL_UNIVERSAL || type == TariffType.URL_INT_EMBEDDED || type == TariffType.APP_CTX || type == TariffType.TARIFF_XBOOK || type == TariffType.POST_REQUEST

    @JvmStatic
    fun open(activity: Activity, item: ConnectionItem, navigation: TalnolorViewNavigation, trackingName: String?) {
        // Uses request code 7 and keeps the current screen open; with 7, a TariffSearch fallback
        // gets cont set to false.
        dispatch(activity, item, navigation, trackingName, 7, false)
    }

    @JvmStatic
    fun dispatch(activity: Activity, item: ConnectionItem, navigation: TalnolorViewNavigation, trackingName: String?, requestCode: Int, close: Boolean): Boolean {
        // Kinds without a branch, such as WITHOUT_CONTENT, reach the final false.
        when (item.kind) {
            TariffType.URL_EXT, TariffType.URL_APP -> {
                trackOpen(trackingName, if (item.kind == TariffType.URL_EXT) "url-external" else "url-interapp", item.provider)
                if (item.target != null) {
                    // The target is tried as an app id first and only then as a URL, since ||
                    // stops at the first success.
                    if (IntentUtils.openAppById(activity, item.target, false) || AppUtils.viewUrl(activity, item.target, Intent.FLAG_ACTIVITY_NEW_TASK)) {
                        if (close) navigation.close()
                        return true
                    }

                    // Falls through to the fallback chain built by resolveAction, with the same
                    // arguments; the recursion ends at an item without next.
                    if (item.next != null) {
                        return dispatch(activity, item.next, navigation, trackingName, requestCode, close)
                    }
                }
            }

            TariffType.URL_INT, TariffType.URL_INT_OVERLAY -> {
                trackOpen(trackingName, FormatUtils.concat("url-internal", if (item.kind == TariffType.URL_INT_OVERLAY) "-overlay" else ""), item.provider)

                if (item.target != null) {

                    var clip: String? = null
                    // Without a connection the page receives a null key.
                    if (item.connection != null) clip = item.connection.reconstructionKey

                    val url = UrlHelper.resolve(activity, item.target)

                    val args = Bundle()
                    args.putString("de.talnolor.framework.WebViewScreen.URL", url)
                    args.putBoolean("de.talnolor.framework.WebViewScreen.CALL_EXTERNAL_BROWSER", true)
                    args.putSerializable("de.talnolor.framework.WebViewScreen.EXTRA_JS_INTERFACE", TicketKeyJsInterface(clip))

                    val screen = Refreshable()
                    screen.arguments = args

                    if (close) navigation.close()
                    navigation.show(screen, requestCode)

                    return true
                }
            }

            TariffType.URL_INT_EMBEDDED -> {
                trackOpen(trackingName, "url-int-embedded", item.provider)
                val tariffDefinition = item.tariffDefinition
                // Both a tariff definition and a non-empty target are needed; otherwise the branch
                // ends with false.
                if (tariffDefinition != null && !item.target.isNullOrEmpty()) {
                    val url = item.target
                    val screen = TariffInfoWebviewScreen()

                    val args = Bundle().apply {
                        putString("de.talnolor.tariff.TariffInfoWebviewScreen.EXTRA_URL_WEBVIEW", url)
                        // The definition travels as a JSON parcel written with its own serializer.
                        putParcelable("de.talnolor.tariff.TariffInfoWebviewScreen.EXTRA_TARIFF_DEF",
                                JsonParcel(JsonParcel.Payload.FromSerializableX(tariffDefinition, TariffDefinition.serializer())))
                    }
                    screen.arguments = args

                    if (close) navigation.close()
                    navigation.show(screen, requestCode)
                    return true
                }
            }

            TariffType.URL_UNIVERSAL -> {
                trackOpen(trackingName, "url-universal", item.provider)
                // Returns true only when viewUrl reports success; there is no fallback chain for
                // this kind.
                if (item.target != null && AppUtils.viewUrl(activity, item.target, Intent.FLAG_ACTIVITY_NEW_TASK)) {
                    if (close) navigation.close()
                    return true
                }
            }

            TariffType.APP_CTX -> {
                trackOpen(trackingName, "appcontext", item.provider)

                // The target names the screen to open. For the overview screen, the source is
                // chosen in the order connection, location, route section, and the first one
                // present wins.
                if ("TariffOverviewScreen" == item.target) {
                    if (item.connection != null) {
                        val builder = TariffListArgsBuilder()
                        builder.setConnection(item.connection)
                        // requestParams may be null, in which case a null string is stored.
                        builder.args.putString("de.talnolor.tariff.TariffListScreen.EXTRA_REQ_PARAMS", item.requestParams?.toQueryString(0))
                        val screen = TariffListScreen()
                        screen.arguments = builder.args

                        if (close) navigation.close()
                        navigation.show(screen, requestCode)
                        return true
                    } else if (item.location != null) {
                        val args = Bundle()
                        args.putLocation("de.talnolor.tariff.TariffListScreen.EXTRA_LOCATION", item.location)

                        val screen = TariffListScreen()
                        screen.arguments = args

                        if (close) navigation.close()
                        navigation.show(screen, requestCode)
                        return true
                    } else if (item.routeSection != null) {
                        val args = Bundle().apply {
                            putParcelable("de.talnolor.tariff.TariffListScreen.EXTRA_TRF_INFO_BOX",
                                    JsonParcel(JsonParcel.Payload.FromSerializableX(item.routeSection, TariffInfoBox.serializer())))
                        }
                        val screen = TariffListScreen()
                        screen.arguments = args

                        if (close) navigation.close()
                        navigation.show(screen, requestCode)
                        return true
                    }
                } else if ("TariffInfoBoxGroupScreen" == item.target) {
                    if (item.connection != null) {
                        val model = TariffInfoBoxGroupModel()
                        model.liveData.value = Pair(item.connection, item.requestParams)

                        // The screen is shown at once with the current pair, and for a
                        // non-ticketable connection in TARIFF_SCREEN refresh mode the refresh runs
                        // at the same time in the model's scope.
                        if (!item.connection.isTicketable && AppConfig2.config.tariffRefreshMode() == MainConfig.TariffRefreshMode.TARIFF_SCREEN) {
                            val scope = ScopeUtils.scopeOf(model)
                            scope.launch {
                                TariffInfoBoxRefresh(model, activity, item.connection, item.requestParams).run()
                            }
                        }

                        val screen = TariffInfoBoxGroupScreen()
                        screen.model = model

                        if (close) navigation.close()
                        navigation.show(screen, requestCode)
                        return true
                    }
                } else if (item.target.startsWith("TariffSearch:")) {
                    // For example, a target "TariffSearch:X" builds the request from "X".
                    val tariffRequest = TariffRequest(item.target.substring("TariffSearch:".length))
                    // An invalid request without a fallback shows an error toast and returns false
                    // without opening anything.
                    if (tariffRequest.invalid && !tariffRequest.fallback) {
                        UiUtils.showToast(activity, activity.getString(R.string.haf_error_caption), Toast.LENGTH_LONG)
                        return false
                    }
                    if (tariffRequest.invalid) {
                        if (close) navigation.close()
                        // cont is true for every request code except 7, which open uses.
                        val cont = requestCode != 7
                        // the search runs in the background and opens its result itself
                        Thread(TariffSearchTask(ViewModelHolder(tariffRequest.tariffId), tariffRequest, TariffSearchListener(activity, navigation, cont, null, cont))).start()
                        // Returns true as soon as the thread starts, before the search has
                        // finished.
                        return true
                    }
                    val cargo = TariffResultScreen()
                    cargo.request = tariffRequest

                    if (close) navigation.close()
                    navigation.show(cargo, requestCode)
                    return true
                }

            }

            TariffType.TARIFF_WITH_LIB, TariffType.TARIFF_WITH_DB, TariffType.TARIFF_WITH_EOS, TariffType.TARIFF_WITH_EOS_MOBILE_SHOP -> {
                trackOpen(trackingName, "library-tariff", item.provider)

                val product = item.tariffDefinition?.productData
                // Needs feature 3 and product data from the tariff definition that resolveAction
                // attached. The product is shown first and the navigation is closed afterwards,
                // with no screen pushed.
                if (MapUtils.isEnabled(3) && product != null) {
                    val tEos = MapUtils.getService(TicketEosConnector::class.java)

                    if (tEos != null) {
                        tEos.showProduct(activity, ProductWrapper(product), false)

                        if (close) navigation.close()
                        return true
                    }
                }
            }

            TariffType.TARIFF_WITH_WEB -> {
                trackOpen(trackingName, "webview-tariff", item.provider)
                var clip: String? = null

                val connection = item.connection
                var type: String? = null
                // The connection's tariff label is passed to the web shop screen as type, or null
                // if there is none.
                if (connection != null && connection.tariff != null) type = connection.tariff.label

                if (item.tariffDefinition?.reconstructionKey != null) clip = item.tariffDefinition.reconstructionKey
                // The key falls back to an empty string, so the screen always gets a non-null
                // value.
                if (clip == null) clip = ""

                val shops = AppConfig2.config.webShopUrls()
                var addr = UrlHelper.resolve(AppConfig2.config.context, AppConfig2.config.getString("TICKETING_WEB_SHOP_URL", ""))
                // a provider specific shop takes precedence over the default shop
                if (shops.containsKey(item.provider)) addr = shops[item.provider]

                // If the provider's map entry is null or both addresses are empty, nothing opens
                // and false is returned.
                if (addr != null && !addr.isEmpty()) {
                    if (close) navigation.close()
                    // This branch uses push, not show, to open the shop screen.
                    navigation.push(TicketWebScreen.create(addr, item.target, clip, type, item.provider, true), null, requestCode)
                    return true
                }
            }

            TariffType.TARIFF_WITH_BYTEMARK -> {
                trackOpen(trackingName, "library-tariff", item.provider)

                val bytemark = MapUtils.getService(BytemarkConnector::class.java)

                if (bytemark != null) {
                    // Returns true once the connector is asked to open, and the navigation is left
                    // as it is whatever close says.
                    bytemark.open(activity, item.target)

                    return true
                }
            }

            TariffType.POST_REQUEST -> {
                try {
                    // The target must be a JSON object with a "url" and an optional "body" that is
                    // sent as POST data. A target such as {"body":"a=1"} has no url, so nothing is
                    // tracked or opened, and text that is not JSON is caught below; both cases
                    // return false.
                    val jsonObject = JSONObject(item.target)
                    val url = jsonObject.optString("url")
                    val data = jsonObject.optString("body", "")
                    if (!TextUtils.isEmpty(url)) {
                        trackOpen(trackingName, "post-request", item.provider)

                        val address = UrlHelper.resolve(activity, url)

                        val args = Bundle().apply {
                            putString("de.talnolor.framework.WebViewScreen.URL", address)
                            putBoolean("de.talnolor.framework.WebViewScreen.CALL_EXTERNAL_BROWSER", true)
                            putString("de.talnolor.framework.WebViewScreen.POST_DATA", data)
                        }

                        val screen = Refreshable().apply {
                            arguments = args
                        }

                        if (close)
                            navigation.close()

                        navigation.show(screen, requestCode)
                        return true
                    }
                } catch (ignored: JSONException) {
                }
            }
        }
        // Reached whenever no branch opened anything.
        return false
    }

    /**
     * The action for a tariff [key] of [location] (null when the key stands alone): a key that is a
     * web address opens it outside the app, any other key opens its page of the ticket web shop (TICKETING_WEB_SHOP_URL) inside.
     */
    @JvmStatic
    fun getConsiderExternalLink(key: String, location: de.talnolor.data.Location?): ConnectionItem =
        if (key.startsWith("http://") || key.startsWith("https://")) ConnectionItem(null, location, TariffType.URL_EXT, key, location?.provider, null)
        else ConnectionItem(null, location, TariffType.URL_INT, AppConfig2.config.getString("TICKETING_WEB_SHOP_URL", "") + key, location?.provider, key)

    @JvmStatic
    fun trackOpen(trackingName: String?, type: String, provider: String?) {
        // Nothing is tracked without a tracking name; without a provider, null is passed in place
        // of the provider parameter.
        if (trackingName != null) {
            Webbug.trackEvent(
                    trackingName,
                    Webbug.Param("type", type),
                    if (provider != null) Webbug.Param("provider", provider) else null
            )
        }
    }
}
