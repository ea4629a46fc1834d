/*
 * Observes LiveData for a PushSubscriptionsFragment, and kind chooses the reaction. Kind 0 sets
 * the reminder section's selection, kind 1 submits a list to the interval push section, and any
 * other kind sets that interval section's selection.
 */
package talnolor;

import java.util.List;
import androidx.lifecycle.Observer;

public final class LiveDataObserver implements Observer<Object>{
    public final int kind;
    public final PushSubscriptionsFragment owner;

    public LiveDataObserver(PushSubscriptionsFragment pushSubscriptionsFragment, int kind) {
        this.kind = kind;
        owner = pushSubscriptionsFragment;
    }

    @Override
    public final void onChanged(Object p0) {
        switch (kind) {
            case 0: {
                PushSubscriptionsFragment pushSubscriptionsFragment = owner;
                Boolean bool = (Boolean) p0;
                // The reference comparison with Boolean.TRUE treats null, and any Boolean not
                // identical to the shared TRUE instance, as false without throwing.
                pushSubscriptionsFragment.setSectionSelected(bool== Boolean.TRUE, pushSubscriptionsFragment.reminderSection);
            } break;
            case 1:{
                PushSubscriptionsFragment pushSubscriptionsFragment = owner;
                List list = (List) p0;
                pushSubscriptionsFragment.submitSection(pushSubscriptionsFragment.intervalPushSection, list);
            } break;
            default: {
                PushSubscriptionsFragment pushSubscriptionsFragment = owner;
                Boolean bool = (Boolean) p0;
                pushSubscriptionsFragment.setSectionSelected(bool== Boolean.TRUE, pushSubscriptionsFragment.intervalPushSection);
            } break;
        }
    }
}
