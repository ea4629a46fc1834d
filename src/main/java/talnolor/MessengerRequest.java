/*
 * One request sent over a messenger, carrying a what code, an arg1 value and a data bundle, whose
 * outcome arrives through a TaskCompletionSource. Callers complete it either with a response that
 * fails the task or with a result bundle that becomes the task's result. Subclasses define how it
 * is sent and whether it is one-way.
 */
package talnolor;

import com.google.android.gms.cloudmessaging.zzt;
import com.google.android.gms.tasks.TaskCompletionSource;
import android.os.Bundle;
import android.util.Log;

public abstract class MessengerRequest<T> {
    public final int what;
    public final int arg1;
    public final Bundle data;
    public final TaskCompletionSource<T> completionSource = new TaskCompletionSource<T>();

    /**
     * Takes arg1 before what, the reverse of the field order.
     */
    public MessengerRequest(int arg1, int what, Bundle data) {
        this.arg1 = arg1;
        this.what = what;
        this.data = data;
    }

    public abstract void send(Bundle bundle);

    public abstract boolean isOneWay();

    public final void completeWithResponse(zzt response) {
        if (Log.isLoggable("MessengerIpcClient", 3)) {
            String s = String.valueOf(this);
            String s1 = String.valueOf(response);
            int length = s.length();
            int length2 = s1.length();
            new StringBuilder(length + 14 + length2);
        }
        completionSource.task.setFailure(response);
    }

    public final void completeWithData(Bundle result) {
        if (Log.isLoggable("MessengerIpcClient", 3)) {
            String s = String.valueOf(this);
            String s1 = String.valueOf(result);
            int length = s.length();
            int length2 = s1.length();
            new StringBuilder(length + 16 + length2);
        }
        // The bundle is cast unchecked to T, so T has to be a type a Bundle can be assigned to.
        completionSource.setResult((T) result);
    }

    @Override
    public final String toString() {
        int what = this.what;
        int arg1 = this.arg1;
        boolean isOneWay = this.isOneWay();
        // 55 is only the starting capacity; the builder grows as needed.
        StringBuilder sb = new StringBuilder(55);
        sb.append("Request { what=");
        sb.append(what);
        sb.append("");
        sb.append(arg1);
        sb.append(" oneWay=");
        sb.append(isOneWay);
        sb.append("}");
        return sb.toString();
    }
}
