/*
 * Passes each navigation call a feature makes straight on to the TalnolorViewNavigation given at
 * construction, with its arguments unchanged; it keeps no state and checks nothing, so the order
 * and effect of the calls are those of the wrapped navigation.
 */
package talnolor;

/**
 * The navigation the host hands to its features by default: the activity's own screen navigation.
 */
public class DefaultFeatureNavigation implements FeatureNavigation {
    /**
     * Set once in the constructor; every method reaches the screens only through it.
     */
    private final TalnolorViewNavigation navigation;

    public DefaultFeatureNavigation(TalnolorViewNavigation navigation) {
        this.navigation = navigation;
    }

    @Override
    public void navigate(NavigationTarget target) {
        navigation.navigate(target);
    }

    @Override
    public void replaceScreen(BaseFragment screen, int flags) {
        navigation.replaceScreen(screen, flags);
    }

    @Override
    public void pushStackEntry(TaggedNavigation entry) {
        navigation.pushStackEntry(entry);
    }

    @Override
    public void showScreen(BaseFragment screen, NavigationTarget target, int flags) {
        navigation.showScreen(screen, target, flags);
    }

    @Override
    public void close() {
        navigation.close();
    }
}
