/*
 * Dialog cancel listener whose action is chosen by a type code: type 0 interrupts a thread, and
 * every other type cancels the task of a ReminderConnectionLoader.
 */
package talnolor;

import android.content.DialogInterface;

import de.talnolor.ui.planner.screen.ConnectionDetailsScreen;

public final class CancelListener implements DialogInterface.OnCancelListener {

    /**
     * The casts in onCancel rely on this: target must be a Thread for 0 and a
     * ReminderConnectionLoader otherwise.
     */
    public final int type;
    public final Object target;

    public CancelListener(int type, Object target) {
        this.type = type;
        this.target = target;
    }

    @Override
    public final void onCancel(DialogInterface dialogInterface) {
        switch (type) {
            case 0:
                ((Thread) target).interrupt();
                return;
            default:
                ReminderConnectionLoader connectionLoader = (ReminderConnectionLoader) target;
                int i = ConnectionDetailsScreen.INITIAL_VALUE;
                connectionLoader.task.cancel();
                return;
        }
    }
}
