package talnolor

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import de.talnolor.utils.AppUtils
import de.talnolor.utils.JsonParcel
import kotlinx.serialization.json.Json

/**
 * A network map (EXTRA_NETWORK_MAP): its name as title and a link that opens the plan (its PDF,
 * else its URI) in the viewer the device has.
 */
class NetworkMapFragment : BaseFragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val map = when (val c = arguments?.getParcelable<JsonParcel>("EXTRA_NETWORK_MAP")?.content) {
            is JsonParcel.Payload.FromSerializableX<*> -> c.data as ServerInfoNetworkMap?
            is JsonParcel.Payload.FromBundle -> c.json?.let { Json.decodeFromString(ServerInfoNetworkMap.serializer(), it) }
            else -> null
        }
        setTitle(map?.name)
        return TextView(requireContext()).apply {
            text = map?.name
            setOnClickListener { AppUtils.viewUrl(requireContext(), map?.pdfUri ?: map?.uri) }
        }
    }
}

typealias NetworkMapScreen = NetworkMapFragment
typealias NetworkMap = ServerInfoNetworkMap
