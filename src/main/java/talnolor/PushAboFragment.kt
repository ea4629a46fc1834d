package talnolor

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat

/**
 * The push subscription (abo) of a screen scope. Before it is stored, the notification permission
 * is asked for through [permissionRequester].
 */
class PushAboFragment : BaseFragment() {
    lateinit var scopeName: String
    lateinit var viewModel: AboViewModel
    val permissionRequester = PermissionRequester()
    private var pending: ResultDispatcher? = null
    /** The subscription [create] was given; it goes into the scope's view model. */
    private var subscription: PushSubscription? = null
    private val launcher = registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) { result ->
        pending?.onResult(result)
        pending = null
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        scopeName = requireNotNull(arguments?.getString("ScopedViewModels.scopeName")) { "viewmodelscope needs to be provided" }
        viewModel = TalnolorUtils.createScopedViewModelProvider(requireActivity(), this, scopeName)[AboViewModel::class.java]
        subscription?.let { viewModel.addAbo(it, false) }
    }

    /** Asks for the notification permission where the platform has one (Android 13 on). */
    inner class PermissionRequester {
        /** [callback] gets the grant results; an empty map when there was nothing to ask. */
        fun request(context: Context, callback: ResultDispatcher) {
            val permission = Manifest.permission.POST_NOTIFICATIONS
            if (Build.VERSION.SDK_INT < 33 || ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED) {
                callback.onResult(emptyMap())
            } else {
                pending = callback
                launcher.launch(arrayOf(permission))
            }
        }
    }

    companion object {
        /** The screen of [subscription], in the subscription's own scope "push-abo-<id>". */
        @JvmStatic
        fun create(subscription: PushSubscription): PushAboFragment = PushAboFragment().also {
            it.subscription = subscription
            it.arguments = Bundle().apply { putString("ScopedViewModels.scopeName", "push-abo-${subscription.id}") }
        }
    }
}
