/*
 * One function object whose behaviour is picked by kind when it is built, with payload holding the
 * object that kind works on. Kinds 0 and 1 add an action to the ActionScope passed in. Kind 2
 * dismisses a fragment's tooltip, kind 3 pushes an adapter's connection to its details screen, and
 * kind 4 returns the departure location's title. Every other kind handles a push subscription for
 * a details screen. All kinds except 4 return UnitValue.INSTANCE.
 */
package talnolor;

import de.talnolor.data.history.SmartLocationKt;
import de.talnolor.tooltip.Tooltip;
import de.talnolor.ui.planner.screen.ConnectionDetailsScreen;

public final class MultiActionLambda implements ResultFunction {
    public final int kind;
    public final Object payload;

    public MultiActionLambda(int paramInt, Object paramObject) {
        this.kind = paramInt;
        this.payload = paramObject;
    }

    @Override
    public final Object invoke(Object paramObject) {
        // Each case casts payload, and where used the argument, to the types its kind expects; a
        // kind paired with the wrong payload throws ClassCastException.
        switch(this.kind) {
            case 0: {
                ProgressPanel panel = (ProgressPanel) this.payload;
                ((ActionScope) paramObject).add(new SecondaryActionLambda(0, panel));
                return UnitValue.INSTANCE;
            }
            case 1: {
                CustomAutocompleteView autocompleteView = (CustomAutocompleteView) this.payload;
                ((ActionScope) paramObject).add(new AutocompleteAction(autocompleteView, 0));
                return UnitValue.INSTANCE;
            }
            case 2: {
                BaseFragment fragment = (BaseFragment) this.payload;
                Tooltip tooltip = fragment.tooltip;
                // A fragment with no tooltip is left as it is.
                if (tooltip != null) {
                    tooltip.dismiss();
                }
                return UnitValue.INSTANCE;
            }
            case 3: {
                ConnectionDetailsAdapter adapter = (ConnectionDetailsAdapter) this.payload;
                ConnectionDetailsAdapter.Listener listener = adapter.listener;
                if (listener != null) {
                    Connection connection = adapter.connection;
                    // Assumes the adapter's listener is a DetailsAdapterListener; with no listener
                    // attached the connection is not passed on.
                    ConnectionDetailsScreen screen = ((DetailsAdapterListener) listener).screen;
                    screen.updateConnection(connection);
                }
                return UnitValue.INSTANCE;
            }
            case 4: {
                Connection connection = (Connection) this.payload;
                // The departure location is wrapped with asSmart so its title is used, not the raw
                // location name.
                return SmartLocationKt.asSmart(connection.getDeparture().location).getTitle();
            }
            default: {
                ConnectionDetailsScreen.BasicDetailsAdapterProxy proxy = (ConnectionDetailsScreen.BasicDetailsAdapterProxy) this.payload;
                AbstractPushAbo pushAbo = (AbstractPushAbo) paramObject;
                ConnectionDetailsScreen screen = proxy.this$0;
                // A null subscription clears the screen's push subscription; otherwise the
                // screen's navigator shows a push screen built from the subscription.
                if (pushAbo == null) {
                    screen.setPushAbo(null);
                } else {
                    JsonUtil.getNavigator(screen).show(PushScreenFactory.createScreen(pushAbo), 7);
                }
                return UnitValue.INSTANCE;
            }
        }
    }
}
