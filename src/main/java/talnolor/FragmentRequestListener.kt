package talnolor

import android.os.Bundle

/**
 * A result another screen set for [target], as FragmentResultManager.register hands it on; [kind]
 * picks what is done with it. 3: a profile was chosen (ProfilesFragment); its options, vias and
 * stays replace those of the options screen [target], start, destination and time stay.
 */
class FragmentRequestListener(private val kind: Int, private val target: Any) : BundleCallback {
    override fun onBundleReceived(result: Bundle, key: String) {
        when (kind) {
            3 -> {
                val fragment = target as ConnectionOptionsFragment
                val stored = TalnolorUtils.getProfileStore().activeProfile?.requestParams ?: return
                fragment.getViewModel().updateParams { params ->
                    params.options.clear()
                    params.options.putAll(stored.options)
                    stored.departureVias.copyInto(params.departureVias)
                    stored.arrivalVias.copyInto(params.arrivalVias)
                    stored.durations.copyInto(params.durations)
                }
            }
        }
    }
}
