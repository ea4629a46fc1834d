package talnolor;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStore;

import java.util.HashMap;
import java.util.Map;

/**
 * The activity as the screens and navigation actions see it: the one that hosts them. The app's
 * only such activity is NavigationActivity.
 */
public abstract class HostActivity extends BaseActivity {
    /**
     * The view models shared by the screens of one scope (argument "ScopedViewModels.scopeName"), kept in a view
     * model of the activity: a recreated activity (rotation) still has them; they are cleared when it is done.
     */
    public static final class Scopes extends ViewModel {
        final Map<String, ViewModelStore> stores = new HashMap<>();

        @Override
        protected void onCleared() {
            for (ViewModelStore store : stores.values()) {
                store.clear();
            }
        }
    }

    /** The provider of the scope's view models; they live as long as this activity. */
    public ViewModelProvider createScopedViewModelProvider(Fragment fragment, String scopeName) {
        return new ViewModelProvider(getScopedViewModelStore(scopeName), ViewModelProvider.AndroidViewModelFactory.getInstance(getApplication()));
    }

    /** The store of the scope's view models, made on first use. */
    public ViewModelStore getScopedViewModelStore(String scopeName) {
        Map<String, ViewModelStore> scopes = new ViewModelProvider(this).get(Scopes.class).stores;
        ViewModelStore store = scopes.get(scopeName);
        if (store == null) {
            store = new ViewModelStore();
            scopes.put(scopeName, store);
        }
        return store;
    }
}
