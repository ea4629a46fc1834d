package talnolor

/** Closes [screen] once its changes may go. */
class DismissCallback(private val screen: DismissibleScreen) : Runnable {
    override fun run() {
        screen.handleBackAction()
    }
}
