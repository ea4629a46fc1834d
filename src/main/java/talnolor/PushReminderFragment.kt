package talnolor

import android.Manifest
import android.content.DialogInterface
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import de.talnolor.spf.R

/**
 * The reminders of a connection (a push centre reminder's edit job opens it, [create]); each
 * reminder's minutes are chosen from a list. Its save button asks for the notification permission,
 * then schedules the reminder (ResultDispatcher kind 15).
 */
class PushReminderFragment : BaseFragment() {
    /** The reminder being set up; it outlives the screen's views. */
    val viewModel: ReminderViewModel by lazy { ViewModelProvider(this)[ReminderViewModel::class.java] }
    /** The reminder [create] was given; it goes into the view model once the screen is created. */
    private var settings: ReminderSettings? = null
    private var pending: ResultDispatcher? = null
    private val launcher = registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) { result ->
        pending?.onResult(result)
        pending = null
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        settings?.let { viewModel.setAlert(it, false) }
        settings = null
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.haf_screen_push_reminder, container, false)
        val leave = view.findViewById<TextView>(R.id.push_reminder_leave)
        leave.setOnClickListener(ClickDispatcher2(19, this))
        viewModel.walkingDistance.observe(viewLifecycleOwner) {
            val minutes = if (it == null || it == 0) getString(R.string.haf_push_reminder_off) else getString(R.string.haf_push_reminder_minutes, it)
            leave.text = getString(R.string.haf_push_reminder_leave_value, getString(R.string.haf_push_reminder_leave), minutes)
        }
        view.findViewById<View>(R.id.push_reminder_save).setOnClickListener { requestNotificationPermission(ResultDispatcher(15, this)) }
        return view
    }

    /** [callback] gets the grant results; an empty map when there was nothing to ask (before Android 13, or granted). */
    private fun requestNotificationPermission(callback: ResultDispatcher) {
        val permission = Manifest.permission.POST_NOTIFICATIONS
        if (Build.VERSION.SDK_INT < 33 || ContextCompat.checkSelfPermission(requireContext(), permission) == PackageManager.PERMISSION_GRANTED) {
            callback.onResult(emptyMap())
        } else {
            pending = callback
            launcher.launch(arrayOf(permission))
        }
    }

    /** Lists the minutes of [minutesArray] (0: off) under [title]; [listener] gets the index picked. */
    fun showTimeChoice(minutesArray: Int, title: Int, listener: DialogInterface.OnClickListener) {
        val labels = resources.getIntArray(minutesArray).map {
            if (it == 0) getString(R.string.haf_push_reminder_off) else getString(R.string.haf_push_reminder_minutes, it)
        }
        AlertDialog.Builder(requireContext()).setTitle(title).setItems(labels.toTypedArray(), listener).show()
    }

    companion object {
        /** The screen of the stored reminder [settings]. */
        @JvmStatic
        fun create(settings: ReminderSettings): PushReminderFragment = PushReminderFragment().also { it.settings = settings }
    }
}
