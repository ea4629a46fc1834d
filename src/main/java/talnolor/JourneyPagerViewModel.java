/*
 * Holds the pager items and the selected page index, from which the title, subtitle and icon live
 * data are derived. lastPageFlag follows the flag data of the selected page and switches its
 * source whenever the selection changes; on the last page it is set to false.
 */
package talnolor;

import java.util.Collections;
import java.util.List;
import androidx.lifecycle.MediatorLiveData;

public final class JourneyPagerViewModel extends androidx.lifecycle.ViewModel {
    public List<PagerEntry> items = Collections.emptyList();
    public final EventLiveData<Integer> selectedIndex = new EventLiveData<>();
    public final MediatorLiveData titleData = ScopeUtils.map(selectedIndex, new IndexFunctions(2));
    public final MediatorLiveData subtitleData = ScopeUtils.map(selectedIndex, new ItemFunctions(3, this));
    public final MediatorLiveData<Boolean> lastPageFlag = new MediatorLiveData<>();
    public final MediatorLiveData iconData = ScopeUtils.map(selectedIndex, new PageFunctions(1, this));

    public final void setSelectedIndex(int i) {
        int intValue;
        // Indexes out of range are ignored, which includes every index while items is empty.
        if (i < 0 || i >= this.items.size()) {
            return;
        }
        if (this.selectedIndex.getValue() != null) {
            intValue = this.selectedIndex.getValue().intValue();
        } else {
            intValue = -1;
        }
        if (intValue == i) {
            return;
        }
        this.selectedIndex.setValue(Integer.valueOf(i));
        // The previous page's flag source is removed so lastPageFlag follows only one page; -1
        // means no page was selected before.
        if (intValue >= 0) {
            this.lastPageFlag.removeSource(this.items.get(intValue).getState().getFlagData());
        }
        // On the last page the flag is set to false instead of following that page's flag data.
        if (i == this.items.size() - 1) {
            this.lastPageFlag.setValue(Boolean.FALSE);
        } else {
            this.lastPageFlag.addSource(this.items.get(i).getState().getFlagData(), new UiChangeObserver(6, this.lastPageFlag));
        }
    }
}
