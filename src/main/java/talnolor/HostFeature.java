package talnolor;

/**
 * A feature the host app carries; it is given what it needs from the host as its Dependencies
 * (FeatureDependencies).
 */
public interface HostFeature {
    interface Dependencies {
    }
}
