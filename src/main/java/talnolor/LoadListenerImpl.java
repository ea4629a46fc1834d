/*
 * Load listener that forwards the start, message and finish events of a load to the UI thread.
 * Each callback posts a small runnable that holds this listener, and the message text too for
 * onLoadMessage, for the owning ProgressHost to act on.
 */
package talnolor;

import de.talnolor.utils.AppUtils;

public final class LoadListenerImpl implements LoadListener {
    public final ProgressHost owner;

    public LoadListenerImpl(ProgressHost host) {
        this.owner = host;
    }

    @Override
    public final void onLoadStarted() {
        ProgressHost host = this.owner;
        int i = ProgressHost.DEFAULT_FLAGS;
        // The host and flag locals go unused; only the posted runnable matters.
        AppUtils.runOnUiThread(new DispatchRunnable3(18, this));
    }

    @Override
    public final void onLoadMessage(CharSequence charSequence) {
        ProgressHost host = this.owner;
        int i = ProgressHost.DEFAULT_FLAGS;
        // The message is captured in the runnable, so it must stay valid until the UI thread runs
        // it.
        AppUtils.runOnUiThread(new ActionRunnable2(11, this, charSequence));
    }

    @Override
    public final void onLoadFinished() {
        ProgressHost host = this.owner;
        int i = ProgressHost.DEFAULT_FLAGS;
        AppUtils.runOnUiThread(new TaskRunnable(20, this));
    }
}
