package talnolor;

import android.os.Bundle;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;

/**
 * Base of the app's activities: asks for runtime permissions and runs the startup tasks named in
 * the string array haf_startup_tasks and the dynamic shortcut update once, when first created.
 */
public class BaseActivity extends AppCompatActivity {
    /** Requests the permissions it is launched with; the grants are read where they are needed. */
    public ActivityResultLauncher<String[]> permissionLauncher;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        permissionLauncher = registerForActivityResult(new ActivityResultContracts.RequestMultiplePermissions(), grants -> {
        });
        if (savedInstanceState == null) {
            StartupTask.runAll(this, getResources().getStringArray(de.talnolor.spf.R.array.haf_startup_tasks));
            // Kind 3 brings the dynamic shortcuts up to date with the most used requests.
            new TaskRunnable(3, this).run();
        }
    }
}
