package talnolor;

/**
 * The filter a station table's date/time controls may carry (none in this app: the builder's filter
 * stays null).
 */
public final class FilterOptions {
}
