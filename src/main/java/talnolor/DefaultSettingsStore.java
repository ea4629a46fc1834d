package talnolor;

/**
 * The settings store the host hands to its features by default.
 */
public class DefaultSettingsStore implements SettingsStore {
}
