package talnolor;

/**
 * The screen a ScreenNavigation.changeView puts in its slot.
 */
public class ScreenChange {
    public BaseFragment screen;

    public ScreenChange() {
    }

    public ScreenChange(BaseFragment screen) {
        this.screen = screen;
    }

    public void show(BaseFragment screen) {
        this.screen = screen;
    }
}
