package talnolor

import android.content.Context
import android.os.Bundle
import android.util.Pair
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import de.talnolor.spf.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** The connection (with its request) whose tariff info boxes a group screen shows. */
class TariffInfoBoxGroupModel : ViewModel() {
    val liveData = MutableLiveData<Pair<Connection, RequestParams?>>()
}

/** Computes the connection again from its key so that it comes with its fares. */
class TariffInfoBoxRefresh(
    private val model: TariffInfoBoxGroupModel,
    private val context: Context,
    private val connection: Connection,
    private val requestParams: RequestParams?,
) {
    /** A failed refresh keeps the connection shown. */
    suspend fun run() {
        val fresh = withContext(Dispatchers.IO) { runCatching { ConnectionRequester(context).reconstruct(connection) }.getOrNull() }
        if (fresh != null) model.liveData.value = Pair(fresh, requestParams)
    }
}

/**
 * The tariff info boxes of a connection, shown again when the model's connection changes. A tapped box
 * (ClickListener3 kind 0) opens its action or its tariff list on this screen's host feature ([listener]:
 * the activity's navigation, the connection and its request, else the planner's).
 */
class TariffInfoBoxGroupScreen : IconFragment() {
    lateinit var model: TariffInfoBoxGroupModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        title = getString(R.string.haf_tariff_info_title)
        kept(if (this::model.isInitialized) model else null)?.let { model = it }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val frame = FrameLayout(inflater.context)
        model.liveData.observe(viewLifecycleOwner) { data ->
            listener = FeatureDependencies(requireActivity() as HostActivity, DefaultFeatureNavigation(TalnolorUtils.getNavigationHost(this)),
                data.first, data.second as? ConnectionRequestParams ?: ConnectionStore.getRequestParams())
            frame.removeAllViews()
            frame.addView(TariffListScreen.tariffList(frame.context, data.first.tariff?.infoBoxes ?: emptyList(), false) { view, box ->
                ClickListener3(GroupViewHolder(view), TariffInfoBoxGroupDefinition(), box, 0)
            })
        }
        return frame
    }
}
