package talnolor;

/**
 * Something the navigation can go to (TalnolorViewNavigation.navigate): a navigation action or a
 * stack entry, named by its tag.
 */
public interface NavigationTarget {
    String getTag();
}
