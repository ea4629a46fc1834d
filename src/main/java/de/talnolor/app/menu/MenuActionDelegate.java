package de.talnolor.app.menu;

/**
 * Opens and closes the navigation menu for the menu provider's entries.
 */
public interface MenuActionDelegate {
    void showMenu();

    void hideMenu();
}
