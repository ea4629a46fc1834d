package talnolor

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.viewModels
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import de.talnolor.spf.R
import java.io.IOException
import kotlinx.serialization.SerializationException

/**
 * A booking as the booking service (the mobility micro services, config XBOOK_URL) answers it: its
 * state, or an error with a retry button.
 */
class MicroServicesRequestFragment : BaseFragment() {
    /** The request to the booking service and its answer; [failed] after an error until [retry] succeeds. */
    class RequestViewModel : ViewModel() {
        val booking = MutableLiveData<TaxiBooking?>()
        val failed = MutableLiveData(false)

        /** Asks the booking service again, off the main thread. */
        fun retry() {
            Thread {
                try {
                    booking.postValue(BookingRepository.instance.load())
                    failed.postValue(false)
                } catch (e: IOException) {
                    failed.postValue(true)
                } catch (e: SerializationException) {
                    failed.postValue(true)
                }
            }.start()
        }
    }

    private val viewModel: RequestViewModel by viewModels()

    fun requestViewModel(): RequestViewModel = viewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState == null) viewModel.retry()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = inflater.context
        val view = LinearLayout(context)
        view.orientation = LinearLayout.VERTICAL
        val state = TextView(context)
        val retry = Button(context)
        retry.id = R.id.button_error_retry
        retry.setText(R.string.haf_xbook_retry)
        retry.setOnClickListener(ClickActionListener(19, this))
        view.addView(state)
        view.addView(retry)
        viewModel.booking.observe(viewLifecycleOwner) { state.text = it?.status?.name }
        viewModel.failed.observe(viewLifecycleOwner) {
            retry.visibility = if (it) View.VISIBLE else View.GONE
            if (it) state.setText(R.string.haf_xbook_booking_error)
        }
        return view
    }
}
