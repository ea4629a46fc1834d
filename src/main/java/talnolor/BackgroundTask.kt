/*
 * Runs one of several UI or data actions, chosen by taskType, so that a single Runnable class can
 * be posted for unrelated work. Each branch casts firstArg, secondArg and thirdArg to the types it
 * expects. Passing the wrong objects for a given taskType therefore fails with a
 * ClassCastException when run() executes, not when the task is built.
 */
package talnolor

import android.app.ProgressDialog
import android.content.Context
import android.graphics.BitmapFactory

import de.talnolor.googlemap.component.GoogleMapComponent
import de.talnolor.maps.TileUrlProvider
import de.talnolor.ui.planner.screen.ConnectionDetailsScreen
import de.talnolor.utils.UiUtils
import de.talnolor.utils.logger.RequestLogEntry

import org.json.JSONException
import org.json.JSONObject

/**
 * taskType selects the branch in run(). Any value other than 0 to 4 falls through to the last
 * branch, which dismisses a ProgressDialog and shows a toast.
 */
class BackgroundTask(val firstArg: Any?, val secondArg: Any?, val thirdArg: Any?, val taskType: Int) : Runnable {

    override fun run() {
        when (taskType) {
            0 -> {
                val msgCallbacks = firstArg as MessageCallbacks
                val suggestList = secondArg as SuggestionList
                val stopCallbacks = thirdArg as StopCallbacks
                suggestList.update()
                throw NullPointerException()
            }
            1 -> {
                val msgRunner = firstArg as MessageCallbacks
                throw NullPointerException()
            }
            2 -> {
                val entry = firstArg as RequestLogEntry
                val binding = secondArg as RequestLogDetailsViewModel
                val data = thirdArg as ByteArray
                // Finds the content-type response header by case-insensitive name. A missing
                // header map, a missing header or a null value all leave type null, and a null
                // type sends the bytes down the text path.
                val type = entry.responseHeaders?.entries?.firstOrNull { it.key.equals("content-type", ignoreCase = true) }?.value

                // CONTENT is a ByteArray, we need it to show either a bitmap or a readable string in UI
                if (type != null && type.startsWith("image/")) {
                    // If it is any image, decode it and post it as a bitmap
                    val image = BitmapFactory.decodeByteArray(data, 0, data.size)
                    // postValue can be called from any thread. decodeByteArray returns null for
                    // bytes it cannot decode, and that null is posted as it is.
                    binding.responseImage.postValue(image)
                } else {
                    // Otherwise we need to provide the data array as a readable string
                    val payloadString = String(data)
                    var jsonPretty = payloadString
                    try {
                        // Only a body that parses as a JSON object is re-indented, by two spaces
                        // per level. A JSON array or plain text throws JSONException, which is
                        // swallowed, so the unformatted string is posted instead.
                        jsonPretty = JSONObject(payloadString).toString(2)
                    } catch (e: JSONException) {
                    }
                    binding.responseText.postValue(jsonPretty)
                }
            }
            3 -> {
                val map = firstArg as GoogleMapComponent
                val url = secondArg as TileUrlProvider
                val response = thirdArg as TileLayer
                // Adds the tile overlay through the static helper, passing the map component, the
                // URL provider and the tile layer in that order.
                GoogleMapComponent.addTileOverlay(map, url, response)
            }
            4 -> {
                val detailsFrag = firstArg as SubscriptionDetailsFragment
                val params = secondArg as PushSubscription
                val context = thirdArg as Context
                // A fresh SubscriptionActions is built for the subscription with a null second
                // argument. Its callback receives both the fragment and this same instance.
                val menuCreator = SubscriptionActions(params, null)
                menuCreator.performAction(context, SubscriptionDetailsActionCallback(detailsFrag, menuCreator))
            }
            else -> {
                val cbacks = firstArg as ConnectionDetailsScreen.RefreshCallbacks
                val loadingDialog = secondArg as ProgressDialog
                val msg = thirdArg as CharSequence
                // The dialog is dismissed before the toast is shown, and the toast uses the
                // context of the callbacks' outer object.
                loadingDialog.dismiss()
                UiUtils.showToast(cbacks.outer.context, msg)
            }
        }
    }
}
