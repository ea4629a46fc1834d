/*
 * Continues a finished task. When the task succeeded and its result bundle contains
 * "google.messenger", the stored extras are sent again through the Rpc and its result is
 * unwrapped. A failed task, a null bundle or a bundle without that key returns the original task.
 */
package talnolor;

import android.os.Bundle;

import androidx.annotation.NonNull;

import com.google.android.gms.cloudmessaging.Rpc;
import com.google.android.gms.tasks.Task;

import java.util.Optional;

public final class MessengerResultFilter implements TaskContinuation {

    @NonNull
    public final Rpc task;

    public final Bundle extras;

    public MessengerResultFilter(@NonNull final Rpc rpcClient, final Bundle extras) {
        this.task = rpcClient;
        this.extras = extras;
    }

    @Override
    public Object continueWith(@NonNull final Task task) {
        Rpc task2 = this.task;
        return (task.isSuccessful() && Optional.ofNullable((Bundle) task.getResult()).<Boolean>map(bundle -> bundle.containsKey("google.messenger")).orElse(false)) ?
                task2.sendRequest(this.extras).onSuccessTask(Runnable::run, RpcContinuations.UNWRAP) : task;
    }
}
