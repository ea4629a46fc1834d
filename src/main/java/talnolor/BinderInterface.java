package talnolor;

/**
 * Marks a screen that binds its views to live data (BaseScreenFragment).
 */
public interface BinderInterface {
}
