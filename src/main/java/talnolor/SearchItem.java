package talnolor;

/**
 * One hit of a search, held in SearchResults.items.
 */
public interface SearchItem {
}
