package talnolor;

/**
 * A stack entry of the navigation: populate shows its first screen when the entry is opened.
 */
public interface TaggedNavigation extends NavigationTarget {
    void populate(HostActivity activity, ScreenNavigation screenNavigation);
}
