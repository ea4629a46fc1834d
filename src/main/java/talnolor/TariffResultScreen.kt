package talnolor

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.lifecycle.lifecycleScope
import de.talnolor.spf.R
import de.talnolor.tariff.TariffEntryView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The fares a tariff search found: the tariff list of the request's trip, searched here when the
 * request has none yet (none found leaves the screen empty). A fare's buy link opens as in the
 * tariff list.
 */
class TariffResultScreen : BaseFragment(), TariffEntryView.OnTariffClickListener {
    var request: TariffRequest? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        title = getString(R.string.haf_tariff_info_title)
        request = kept(request)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val frame = FrameLayout(inflater.context)
        val request = request ?: return frame
        viewLifecycleOwner.lifecycleScope.launch {
            val connection = request.connection ?: withContext(Dispatchers.IO) {
                runCatching { ConnectionRequester(frame.context).search(request.toParams(), null).connections.firstOrNull() }.getOrNull()
            }
            request.connection = connection
            connection?.tariff?.let { frame.addView(TariffListScreen.tariffList(frame.context, it.infoBoxes, true, this@TariffResultScreen)) }
        }
        return frame
    }

    override fun onTariffClick(con: ConnectionItem?, tariffKey: String?) {
        con ?: return
        TariffActionRouter.open(requireActivity(), con, TalnolorUtils.getNavigationHost(this), tariffKey)
    }
}
