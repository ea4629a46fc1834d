package talnolor

/**
 * The stay picked for via [index]: [params] get it and become the params of the options screen
 * [fragment]; the options then no longer are those of a stored profile.
 */
class ViaDurationChangeListener(
    private val params: ConnectionRequestParams,
    private val index: Int,
    private val fragment: ConnectionOptionsFragment
) : DurationPickerDialogBuilder.Listener {
    override fun onDurationSet(minutes: Int) {
        params.durations[index] = minutes
        fragment.getViewModel().requestParams.value = params
        fragment.clearProfileSelection()
    }
}
