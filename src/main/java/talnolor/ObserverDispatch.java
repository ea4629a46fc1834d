/*
 * LiveData observer for a PushSubscriptionsFragment whose kind decides the reaction: kind 0
 * selects or deselects the journey push section, kind 1 submits a channel list to the single push
 * section, and any other kind selects or deselects the single push section.
 */
package talnolor;

import java.util.List;
import androidx.lifecycle.Observer;

public final class ObserverDispatch implements Observer<Object>
{
  public final int kind;
  public final PushSubscriptionsFragment owner;

  public ObserverDispatch(PushSubscriptionsFragment fragment, int kind)
  {
    this.kind = kind;
    this.owner = fragment;
  }

  @Override
  public final void onChanged(Object value)
  {
    int kind = this.kind;
    switch (kind) {
      case 0:
        PushSubscriptionsFragment fragment = this.owner;
        Boolean b = (Boolean) value;
        // Only the Boolean.TRUE instance passes this identity check, so a null value counts as not
        // selected.
        boolean journeySelected = b == Boolean.TRUE;
        fragment.setSectionSelected(journeySelected, fragment.journeyPushSection);
        return;

      case 1:
        PushSubscriptionsFragment fragment2 = this.owner;
        List channels = (List) value;
        fragment2.submitSection(fragment2.singlePushSection, channels);
        return;

      default:
        PushSubscriptionsFragment fragment3 = this.owner;
        Boolean singleValue = (Boolean) value;
        boolean singleSelected = singleValue == Boolean.TRUE;
        fragment3.setSectionSelected(singleSelected, fragment3.singlePushSection);
        return;
    }
  }
}
