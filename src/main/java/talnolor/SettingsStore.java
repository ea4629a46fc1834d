package talnolor;

/**
 * Where a host feature keeps its settings (FeatureDependencies.settingsStore).
 */
public interface SettingsStore {
}
