/*
 * Passes each Boolean value change to the flyout's setReachabilityLoading.
 */
package talnolor

internal class ForwardingListener(private val owner: MobilityMapLocationFlyout) : ValueChangedListener {
    override fun onValueChanged(newValue: Boolean) {
        owner.setReachabilityLoading(newValue)
    }
}
