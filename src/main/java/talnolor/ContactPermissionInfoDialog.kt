/*
 * Shows a bottom sheet that explains contact access. Its buttons either request the contacts
 * permission or open this app's system settings page. onCreateView inflates the layout, wires the
 * close, continue, settings and dismiss buttons, and keeps the two layout groups in fields.
 * onViewCreated then attaches a show listener that receives both this fragment and the view. The
 * permission launcher is registered in a property initializer, so it exists before the fragment is
 * created, which the Activity Result API requires.
 */
package talnolor

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageButton
import androidx.constraintlayout.widget.Group
import androidx.lifecycle.lifecycleScope
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts.RequestMultiplePermissions
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import kotlinx.coroutines.launch

class ContactPermissionInfoDialog : BottomSheetDialogFragment() {
    companion object {
        const val DEFAULT_VALUE = 0
    }

    /**
     * The launcher is passed to PermissionRequest in requestContactsReadPermission.
     */
    val permissionLauncher: ActivityResultLauncher<Array<String>> = registerForActivityResult(RequestMultiplePermissions()) {
    }

    /**
     * Both groups stay null until onCreateView runs, and stay null if the layout lacks those ids.
     */
    var allowAccessGroup: Group? = null
    var accessSettingsGroup: Group? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(de.talnolor.android.R.layout.haf_view_contact_permission_learn_more, container, false)

        allowAccessGroup = view.findViewById(de.talnolor.android.R.id.group_contact_permission_allow_access)
        accessSettingsGroup = view.findViewById(de.talnolor.android.R.id.group_contact_permission_access_settings)

        view.findViewById<ImageButton>(de.talnolor.android.R.id.button_close_contact_permission_infos)?.setOnClickListener {
            dismiss()
        }

        view.findViewById<Button>(de.talnolor.android.R.id.button_contact_permission_continue)?.setOnClickListener {
            // The request is a suspend function, so it runs on the fragment's lifecycle scope,
            // which is cancelled when the fragment is destroyed.
            lifecycleScope.launch {
                requestContactsReadPermission()
            }
        }

        view.findViewById<Button>(de.talnolor.android.R.id.button_contact_permission_settings)?.setOnClickListener {
            // The package URI scheme plus this app's package name selects which app's details page
            // the system settings screen opens.
            startActivity(Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS).apply {
                addCategory(Intent.CATEGORY_DEFAULT)
                data = Uri.fromParts("package", requireContext().packageName, null)
            })
        }

        view.findViewById<Button>(de.talnolor.android.R.id.button_contact_permission_close)?.setOnClickListener {
            dismiss()
        }

        return view
    }

    override fun getTheme(): Int = de.talnolor.spf.R.style.HaConTheme_BottomSheet

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // dialog is null when the fragment is not shown as a dialog, and then no show listener is
        // attached.
        dialog?.setOnShowListener(ContactPermissionShowListener(this, view))
    }

    private suspend fun requestContactsReadPermission() {
        // requireContext throws if the fragment is no longer attached; otherwise this suspends
        // until request() returns.
        PermissionRequest(permissionLauncher, PermissionCheck(requireContext()), null, { }).request()
    }
}
