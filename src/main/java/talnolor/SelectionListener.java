package talnolor;

/**
 * Callback that is told which Placeholder was selected.
 */
public interface SelectionListener {
    void onSelected(Placeholder placeholder);
}
