/*
 * Provides two static helpers for constraint layout solving. isWrapContent tests two axes of
 * integer behaviour codes. resolveAnchor places a widget into a WidgetGroup for one orientation:
 * it reuses the widget's existing group, merges the current group into it, borrows a group from a
 * helper's children, or creates a new group. It then recurses through the widget's anchors via
 * findDependents, all sharing the same group list.
 */
package talnolor;

import androidx.constraintlayout.core.widgets.ConstraintWidget;
import androidx.constraintlayout.core.widgets.Guideline;
import androidx.constraintlayout.core.widgets.HelperWidget;
import androidx.constraintlayout.core.widgets.analyzer.WidgetGroup;
import java.util.ArrayList;

public final class ConstraintResolver {

    public static boolean isWrapContent(int horizontalState, int verticalState, int horizontalBehaviour, int verticalBehaviour) {
        // True when either axis has behaviour 1 or 2, or behaviour 4 while that axis's state is
        // not 2. The horizontal pair and the vertical pair are checked independently.
        return (horizontalBehaviour == 1 || horizontalBehaviour == 2 || (horizontalBehaviour == 4 && horizontalState != 2))
                || (verticalBehaviour == 1 || verticalBehaviour == 2 || (verticalBehaviour == 4 && verticalState != 2));
    }

    /**
     * Finds or creates the group of a widget for the given orientation and collects the
     * widget's dependents into it.
     *
     * @param widget      the widget to process
     * @param orientation indicate if we work on the horizontal (0) or vertical axis (1)
     * @param widgets     the list of known groups
     * @param anchor      the group the widget is currently processed in, may be null
     * @return the group the widget belongs to
     */
    public static WidgetGroup resolveAnchor(ConstraintWidget widget, int orientation, ArrayList<WidgetGroup> widgets, WidgetGroup anchor) {
        int groupId = orientation == 0 ? widget.horizontalGroup : widget.verticalGroup;
        // The widget already belongs to a group that differs from the current anchor, so that
        // group is looked up. For example, a widget in group 3 reached while processing group 5
        // moves group 5 into group 3, and group 5 is dropped from the list. If no group with that
        // id is in the list, the anchor stays as it was.
        if (groupId != -1 && (anchor == null || groupId != anchor.id)) {
            for (int index = 0; index < widgets.size(); index++) {
                WidgetGroup anchor2 = widgets.get(index);
                if (anchor2.id == groupId) {
                    if (anchor != null) {
                        // move the current group into the matching one and drop it
                        anchor.moveTo(orientation, anchor2);
                        widgets.remove(anchor);
                    }
                    anchor = anchor2;
                    break;
                }
            }
        } else {
            if (groupId != -1) {
                // The widget is already in the anchor's group, so nothing is added and the
                // recursion stops here.
                return anchor;
            }
        }
        if (anchor == null) {
            if (widget instanceof HelperWidget) {
                HelperWidget group = (HelperWidget) widget;
                int helperGroupId = -1;

                for (int i = 0; i < group.widgetCount; ++i) {
                    final ConstraintWidget child = group.widgets[i];

                    // The loop stops at the first child whose group id for this orientation is
                    // set; if none is set, helperGroupId ends as -1 and no existing group is
                    // reused.
                    if (orientation == 0 && (helperGroupId = child.horizontalGroup) != -1) {
                        break;
                    }

                    if (orientation == 1 && (helperGroupId = child.verticalGroup) != -1) {
                        break;
                    }
                }

                if (helperGroupId != -1) {
                    for (int j = 0; j < widgets.size(); j++) {
                        WidgetGroup anchor2 = widgets.get(j);
                        if (anchor2.id == helperGroupId) {
                            anchor = anchor2;
                            break;
                        }
                    }
                }
            }
            if (anchor == null) {
                anchor = new WidgetGroup(orientation);
            }
            widgets.add(anchor);
        }
        // Dependents are walked only when add returns true for the widget, which bounds the
        // recursion.
        if (anchor.add(widget)) {
            if (widget instanceof Guideline) {
                Guideline guideline = (Guideline) widget;
                // A guideline's own anchor is followed along the other axis, orientation 1 for a
                // guideline of orientation 0 and the reverse.
                guideline.guideAnchor.findDependents(guideline.orientation == 0 ? 1 : 0, anchor, widgets);
            }
            if (orientation == 0) {
                // The group id is written before the anchors are walked, so a recursive call that
                // reaches this widget again with the same group returns at the early check.
                widget.horizontalGroup = anchor.id;
                widget.leftAnchor.findDependents(orientation, anchor, widgets);
                widget.rightAnchor.findDependents(orientation, anchor, widgets);
            } else {
                widget.verticalGroup = anchor.id;
                widget.topAnchor.findDependents(orientation, anchor, widgets);
                widget.baselineAnchor.findDependents(orientation, anchor, widgets);
                widget.bottomAnchor.findDependents(orientation, anchor, widgets);
            }
            // The center anchor is followed for both orientations, after the axis-specific
            // anchors.
            widget.centerAnchor.findDependents(orientation, anchor, widgets);
        }
        return anchor;
    }
}
