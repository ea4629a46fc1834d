package talnolor;

/**
 * The activity as the screens and navigation actions see it: the one that hosts them. The app's
 * only such activity is NavigationActivity.
 */
public abstract class HostActivity extends BaseActivity {
}
