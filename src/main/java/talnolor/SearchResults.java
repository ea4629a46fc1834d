/*
 * Holder for a list of search items and a Vector of locations, both left null by the constructor.
 */
package talnolor;

import de.talnolor.data.Location;

import java.util.List;
import java.util.Vector;

public final class SearchResults
{
    public List<SearchItem> items;
    public Vector<Location> locations;

    public SearchResults()
    {
    }
}
