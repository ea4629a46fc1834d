package talnolor

/** The state of a notice shown as a dialog: its close button (DispatchingClickListener kind 23) signals [closeEvent]. */
class NoticeViewModel {
    val closeEvent = SignalLiveData<Unit>()
}
