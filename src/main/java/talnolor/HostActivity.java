package talnolor;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStore;

import java.util.HashMap;
import java.util.Map;

/**
 * The activity as the screens and navigation actions see it: the one that hosts them. The app's
 * only such activity is NavigationActivity.
 */
public abstract class HostActivity extends BaseActivity {
    /** The view models shared by the screens of one scope (argument "ScopedViewModels.scopeName"). */
    private final Map<String, ViewModelStore> scopes = new HashMap<>();

    /** The provider of the scope's view models; they live as long as this activity. */
    public ViewModelProvider createScopedViewModelProvider(Fragment fragment, String scopeName) {
        return new ViewModelProvider(getScopedViewModelStore(scopeName), ViewModelProvider.AndroidViewModelFactory.getInstance(getApplication()));
    }

    /** The store of the scope's view models, made on first use. */
    public ViewModelStore getScopedViewModelStore(String scopeName) {
        ViewModelStore store = scopes.get(scopeName);
        if (store == null) {
            store = new ViewModelStore();
            scopes.put(scopeName, store);
        }
        return store;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (!isChangingConfigurations()) {
            for (ViewModelStore store : scopes.values()) {
                store.clear();
            }
        }
    }
}
