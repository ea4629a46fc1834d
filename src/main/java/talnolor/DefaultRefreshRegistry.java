package talnolor;

/**
 * The registry of refresh listeners that has nothing of its own to add: its forwarders pass each
 * event on to the listeners added.
 */
public class DefaultRefreshRegistry extends RefreshListenerRegistry {
}
