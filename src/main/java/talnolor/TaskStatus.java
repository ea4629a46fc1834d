package talnolor;

/**
 * The progress of a task as handed to TaskListener.onProgress.
 */
public final class TaskStatus {
}
