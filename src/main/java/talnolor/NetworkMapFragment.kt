package talnolor

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import de.talnolor.maps.NetworkMapService
import de.talnolor.utils.AppUtils
import de.talnolor.utils.JsonParcel
import kotlinx.serialization.json.Json

/**
 * A network map (EXTRA_NETWORK_MAP): its name as title and a link that opens the plan (its PDF,
 * else its URI) in the viewer the device has.
 * Without a map (the drawer's network maps: EXTRA_GROUP_PREFIX, EXTRA_SHOW_GROUPKEY) it lists the
 * maps of the bound NetworkMapService (ListRenderer); a tapped one opens in a screen of its own.
 */
class NetworkMapFragment : BaseFragment() {
    private var renderer: ListRenderer? = null
    private var connection: NetworkMapServiceConnection? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val map = when (val c = arguments?.getParcelable<JsonParcel>("EXTRA_NETWORK_MAP")?.content) {
            is JsonParcel.Payload.FromSerializableX<*> -> c.data as ServerInfoNetworkMap?
            is JsonParcel.Payload.FromBundle -> c.json?.let { Json.decodeFromString(ServerInfoNetworkMap.serializer(), it) }
            else -> null
        }
        if (map == null) return createList()
        setTitle(map?.name)
        return TextView(requireContext()).apply {
            text = map?.name
            setOnClickListener { AppUtils.viewUrl(requireContext(), map?.pdfUri ?: map?.uri) }
        }
    }

    private fun createList(): View {
        setTitle(de.talnolor.spf.R.string.haf_nav_title_networkmaps)
        val list = RecyclerView(requireContext())
        val renderer = ListRenderer(arguments?.getString("EXTRA_GROUP_PREFIX"), arguments?.getBoolean("EXTRA_SHOW_GROUPKEY") == true) { item ->
            val screen = NetworkMapScreen()
            screen.arguments = Bundle().apply {
                putParcelable("EXTRA_NETWORK_MAP", JsonParcel(JsonParcel.Payload.FromSerializableX(item, NetworkMap.serializer())))
            }
            JsonUtil.getNavigationHost(this).navigateLazily(null) { screen }
        }
        renderer.onError = { error -> android.widget.Toast.makeText(requireContext(), error.text ?: "", android.widget.Toast.LENGTH_LONG).show() }
        list.layoutManager = LinearLayoutManager(requireContext())
        list.adapter = renderer
        this.renderer = renderer
        return list
    }

    override fun onStart() {
        super.onStart()
        val renderer = renderer ?: return
        connection = NetworkMapServiceConnection(renderer.holder).also {
            requireContext().bindService(Intent(requireContext(), NetworkMapService::class.java), it, Context.BIND_AUTO_CREATE)
        }
    }

    override fun onStop() {
        connection?.let {
            requireContext().unbindService(it)
            // An unbind reports no disconnection: the connection lets go of the service itself.
            it.onServiceDisconnected(ComponentName(requireContext(), NetworkMapService::class.java))
        }
        connection = null
        super.onStop()
    }
}

typealias NetworkMapScreen = NetworkMapFragment
typealias NetworkMap = ServerInfoNetworkMap
