/*
 * Menu action that opens EmergencyActivity without a transition animation. It uses the Context
 * that a ContextProvider returns at the moment the action runs. Title, icon, tooltip key and menu
 * item id all come from fixed resources, and it reports priority 0.
 */
package de.talnolor.app.menu.actions;

import android.content.Context;
import android.content.Intent;

import de.talnolor.spf.R;

import talnolor.EmergencyActivity;
import talnolor.MenuAction;

public final class ShowEmergencyMenuAction extends MenuAction {

    public final ContextProvider contextProvider;

    public interface ContextProvider {
        Context getContext();
    }

    public ShowEmergencyMenuAction(ContextProvider viewNavigationProvider) {
        super(R.string.haf_action_dial_emergency);
        this.contextProvider = viewNavigationProvider;
        setTitleResId(R.string.haf_action_dial_emergency);
        setIconResId(de.talnolor.android.R.drawable.haf_action_warning);
    }

    @Override
    public int getPriority() {
        return 0;
    }

    @Override
    public final void execute() {
        // The context is fetched on each execute and tooltip call rather than stored, so the
        // provider decides which context is current.
        final Context context = contextProvider.getContext();
        Intent intent = new Intent(context, EmergencyActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        context.startActivity(intent);
    }

    @Override
    public String getTooltipKey() {
        return contextProvider.getContext().getString(de.talnolor.android.R.string.haf_tooltip_menuaction_help_key);
    }

    @Override
    public int getItemId() {
        return de.talnolor.spf.R.id.emergency_menu_item;
    }
}
