/*
 * Observer for a PushSubscriptionsFragment whose kind picks the update. Kind 0 reads a Boolean and
 * selects the RSS section only for Boolean.TRUE, so null or FALSE deselects it. Any other kind
 * submits the value as a list to the regions section.
 */
package talnolor;

import java.util.List;
import androidx.lifecycle.Observer;

public final class SwitchObserver implements Observer<Object> {

    public final int kind;
    public final PushSubscriptionsFragment owner;

    public SwitchObserver(PushSubscriptionsFragment pushSubscriptionsFragment, int kind) {
        this.kind = kind;
        owner = pushSubscriptionsFragment;
    }

    @Override
    public final void onChanged(Object object) {
        switch (kind) {
            case 0:
                Boolean bool = (Boolean) object;
                owner.setSectionSelected(bool == Boolean.TRUE, owner.rssSection);
                break;

            default:
                List list = (List) object;
                owner.submitSection(owner.regionsSection, list);
                break;
        }
    }
}
