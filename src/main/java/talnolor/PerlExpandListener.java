/*
 * Reacts to an ExpandView toggle by inserting or deleting a group's PerlView entries in its
 * container. The group's expanded flag records the last applied state, and update runs once after
 * all changes.
 */
package talnolor;

import de.talnolor.ui.view.ExpandView;
import de.talnolor.ui.view.perl.PerlView;

public final class PerlExpandListener implements ExpandView.OnExpandChangeListener {
    public final ExpandableGroup group;

    public PerlExpandListener(ExpandableGroup group) {
        this.group = group;
    }

    @Override
    public final void onExpandChange(boolean expanded) {
        ExpandableGroup group = this.group;
        if (expanded == group.expanded) return;
        // With a null container the flag stays unchanged, so a later call with the same value
        // still tries to apply it.
        if (group.perlContainer != null) {
            group.expanded = expanded;
            int i = group.perls.length;
            // Walks perls from last to first and skips null slots, inserting each after the anchor
            // with its index or deleting it.
            while (--i >= 0) {
                PerlView view = group.perls[i];
                if (view != null) {
                    if (expanded) {
                        group.perlContainer.insertPerlAfter(
                                view, group.anchorPerl, group.perlOptions, i);
                    } else {
                        group.perlContainer.deletePerl(view);
                    }
                }
            }
            group.perlContainer.update();
        }
    }
}
