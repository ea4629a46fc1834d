package talnolor;

/**
 * The screen navigation a host feature opens its screens on (FeatureDependencies.navigation):
 * ClickListener3 kind 0 opens a tariff action or the tariff list on it.
 */
public interface FeatureNavigation extends TalnolorViewNavigation {
}
