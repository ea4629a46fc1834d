package talnolor;

/**
 * Told about a running task: its progress, its end, or its cancellation (ListenerRegistry).
 */
public interface TaskListener {
    void onProgress(TaskStatus status);

    void onFinish();

    void onCancel();
}
