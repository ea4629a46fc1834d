package talnolor

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ScrollView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import de.talnolor.app.MainConfig
import de.talnolor.spf.R
import de.talnolor.tariff.SimpleTariffEntryView
import de.talnolor.tariff.TariffEntryView
import de.talnolor.tariff.TariffInfoBoxView
import de.talnolor.tariff.adapter.TariffInfoViewHolder
import de.talnolor.utils.JsonParcel
import de.talnolor.utils.getLocation
import kotlinx.serialization.json.Json

/**
 * The tariff list of a connection (EXTRA_CONNECTION), a location (EXTRA_LOCATION) or one tariff
 * info box (EXTRA_TRF_INFO_BOX): each box with its tariffs, each a tariff entry (name, description,
 * details, price, buy button). A tariff's buy link opens as the connection details open theirs.
 */
class TariffListScreen : BaseFragment(), TariffEntryView.OnTariffClickListener {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        title = getString(R.string.haf_tariff_info_title)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val args = requireArguments()
        val box = args.getParcelable<JsonParcel>(EXTRA_TRF_INFO_BOX)?.let { readBox(it) }
        val boxes = box?.let { listOf(it) }
            ?: args.getString(EXTRA_CONNECTION)?.let { SerializationConverters.connectionFromString(it).tariff?.infoBoxes }
            ?: args.getLocation(EXTRA_LOCATION)?.tariff?.infoBoxes
        // A station's tariffs in the location info's GROUPED tariff list mode
        // (LOCATIONINFO_TARIFF_LIST_MODE): a row per tariff group, expanded by its icon.
        if (box == null && args.getString(EXTRA_CONNECTION) == null && LocationInfoScreen.tariffListMode == MainConfig.TariffListMode.GROUPED) {
            return groupedList(requireContext(), boxes ?: emptyList())
        }
        return tariffList(requireContext(), boxes ?: emptyList(), true, this)
    }

    override fun onTariffClick(con: ConnectionItem?, tariffKey: String?) {
        con ?: return
        TariffActionRouter.open(requireActivity(), con, TalnolorUtils.getNavigationHost(this), tariffKey)
    }

    companion object {
        const val EXTRA_CONNECTION = "de.talnolor.tariff.TariffListScreen.EXTRA_CONNECTION"
        const val EXTRA_LOCATION = "de.talnolor.tariff.TariffListScreen.EXTRA_LOCATION"
        const val EXTRA_TRF_INFO_BOX = "de.talnolor.tariff.TariffListScreen.EXTRA_TRF_INFO_BOX"

        /** The box a parcel carries: the object itself within the process, else its JSON. */
        private fun readBox(parcel: JsonParcel): RouteSection? = when (val c = parcel.content) {
            is JsonParcel.Payload.FromSerializableX<*> -> c.data as RouteSection?
            is JsonParcel.Payload.FromBundle -> c.json?.let { Json.decodeFromString(RouteSection.serializer(), it) }
            else -> null
        }

        /**
         * The tariff groups of the boxes as rows (TariffInfoViewHolder), each named after its box and
         * collapsed at first; its icon (ClickActionListener kind 14) shows or hides its tariffs.
         */
        private fun groupedList(context: Context, boxes: List<RouteSection>): View {
            val groups = boxes.flatMap { box -> box.tariffGroups.orEmpty().filterNotNull().map { TariffGroupItem(box.headerText, it.items.orEmpty()) } }
            val list = RecyclerView(context)
            list.layoutManager = LinearLayoutManager(context)
            list.adapter = object : RecyclerView.Adapter<TariffInfoViewHolder>() {
                override fun getItemCount() = groups.size

                override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = TariffInfoViewHolder(parent)

                override fun onBindViewHolder(holder: TariffInfoViewHolder, position: Int) = holder.bind(groups[position])
            }
            return list
        }

        /**
         * A scrolling list of the boxes, each followed by its tariffs (TariffEntryView with details,
         * SimpleTariffEntryView in the SIMPLE tariff layout) when [withTariffs] is set; their buy
         * links go to [listener]; [boxClick] gives each box's view its click listener (null: none).
         */
        @JvmStatic
        fun tariffList(context: Context, boxes: List<RouteSection>, withTariffs: Boolean, listener: TariffEntryView.OnTariffClickListener? = null,
                       boxClick: ((View, RouteSection) -> View.OnClickListener)? = null): View {
            val list = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }
            for (box in boxes) {
                list.addView(TariffInfoBoxView(context, null).also { it.setTariffInfoBox(box); boxClick?.let { click -> it.setOnClickListener(click(it, box)) } })
                if (withTariffs) box.tariffs?.forEach { tariff ->
                    // The configuration's SIMPLE tariff layout shows each tariff in one row.
                    val entry = if (MainConfig.instance.getTariffLayoutMode() === MainConfig.TariffLayoutMode.SIMPLE) {
                        SimpleTariffEntryView(context)
                    } else {
                        TariffEntryView(context, null)
                    }
                    list.addView(entry.apply {
                        setTariffDefinition(tariff, true)
                        listener?.let { setTariffClickListener(it) }
                    })
                }
            }
            return ScrollView(context).apply { addView(list) }
        }
    }
}
