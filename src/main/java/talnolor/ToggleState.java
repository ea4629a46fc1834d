package talnolor;

/**
 * Reports whether an item is active and whether it is expanded.
 */
public interface ToggleState {
    boolean isActive();

    boolean isExpanded();
}
