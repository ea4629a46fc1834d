package talnolor;

/**
 * The screen navigation of the activity, as menu actions and navigation actions use it.
 */
public interface TalnolorViewNavigation {
    /** Opens the target: a stack entry is shown (created on first use), other actions run. */
    void navigate(NavigationTarget target);

    /** Shows the screen in place of the current screen of the current stack. */
    void replaceScreen(BaseFragment screen, int flags);

    /** Opens the entry's stack, filled by its populate. */
    void pushStackEntry(TaggedNavigation entry);

    /** Shows the screen on top of the current stack; the target names the action it belongs to. */
    void showScreen(BaseFragment screen, NavigationTarget target, int flags);

    /** Shows the screen on top of the current stack, for no target. */
    default void showScreen(BaseFragment screen, int flags) {
        showScreen(screen, null, flags);
    }

    /** Shows the screen on top of the current stack; the request code goes as the flags. */
    default void show(BaseFragment screen, int requestCode) {
        showScreen(screen, null, requestCode);
    }

    /** Shows the screen on top of the current stack, as the click dispatchers call it. */
    default void showView(BaseFragment screen, int requestCode) {
        show(screen, requestCode);
    }

    /** Shows the screen on top of the current stack for the target's action. */
    default void push(BaseFragment screen, NavigationTarget target, int requestCode) {
        showScreen(screen, target, requestCode);
    }

    /** Shows the screen on top of the current stack, for no target. */
    default void push(BaseFragment screen, int requestCode) {
        showScreen(screen, null, requestCode);
    }

    /** Shows the screen on top of the current stack for the target's action (null: none). */
    default void open(BaseFragment screen, NavigationTarget target, int requestCode) {
        showScreen(screen, target, requestCode);
    }

    /** Shows the screen on top of the current stack for the target's action (null: none), as the location picker calls it. */
    default void navigate(BaseFragment screen, NavigationTarget target, int requestCode) {
        showScreen(screen, target, requestCode);
    }

    /** Leaves the shown screen for the one below it. */
    void close();
}
