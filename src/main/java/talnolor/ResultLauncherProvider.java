/*
 * Exposes an ActivityResultLauncher that callers get through getResultLauncher.
 */
package talnolor;

public interface ResultLauncherProvider {
    androidx.activity.result.ActivityResultLauncher getResultLauncher();
}
