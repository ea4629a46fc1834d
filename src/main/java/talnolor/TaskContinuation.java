/*
 * Maps a Task to a continuation result and may throw IOException.
 */
package talnolor;

import com.google.android.gms.tasks.Task;

import java.io.IOException;

public interface TaskContinuation<TResult, TContinuationResult> {

    TContinuationResult continueWith(Task<TResult> task) throws IOException;
}
