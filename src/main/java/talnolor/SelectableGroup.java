/*
 * Holds a named, switchable group of selectable items and filters behind the SelectableItemSource
 * interface. The id, type and filter list object are fixed after construction. Item and filter
 * lists are handed out only as copies, so callers can't change them through the getters.
 */
package talnolor;

import java.util.ArrayList;
import java.util.List;

public final class SelectableGroup implements SelectableItemSource {
    public final String id;
    public String name;
    public String description;
    public boolean enabled;
    public final int type;
    public List<SelectableItemSource.Item> items;
    public String note;
    public final List<SelectableItemSource.Filter> filters;

    /**
     * The item and filter lists passed in are stored without copying, so later changes the caller
     * makes to them show through here.
     */
    public SelectableGroup(String id, String name, String description, boolean enabled, int type, ArrayList items, String note, ArrayList filters) {
        this.id = id;
        this.name = name;
        this.description = description;
        this.enabled = enabled;
        this.type = type;
        this.items = items;
        this.note = note;
        this.filters = filters;
    }

    @Override
    public boolean isEnabled() {
        return this.enabled;
    }

    @Override
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    public void setItems(ArrayList items) {
        // Unlike the constructor, this setter copies, so the group no longer shares the caller's
        // list.
        this.items = new ArrayList<>(items);
    }

    @Override
    public void setDescription(String description) {
        this.description = description;
    }

    @Override
    public ArrayList getFilters() {
        return new ArrayList<>(this.filters);
    }

    @Override
    public void setFilters(List<SelectableItemSource.Filter> filters) {
        // The final list is refilled in place rather than replaced, so it must be mutable.
        this.filters.clear();
        this.filters.addAll(filters);
    }

    @Override
    public String getDescription() {
        return this.description;
    }

    @Override
    public String getId() {
        return this.id;
    }

    @Override
    public String getName() {
        return this.name;
    }

    @Override
    public String getNote() {
        return this.note;
    }

    @Override
    public ArrayList getItems() {
        return new ArrayList<>(this.items);
    }

    @Override
    public int getType() {
        return this.type;
    }

    @Override
    public void setNote(String note) {
        this.note = note;
    }
}
