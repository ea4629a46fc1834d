/*
 * Provides an abstract RelativeLayout base for map views that always holds a notice text view in
 * the bottom-right corner for licence text; subclasses supply setupContent and may override the
 * empty show, hide and top-padding hooks.
 */
package de.talnolor.maps.view;

import android.content.Context;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import de.talnolor.android.map.R;
import de.talnolor.map.viewmodel.MapViewModel;

import androidx.lifecycle.LifecycleOwner;
import talnolor.MapSettingData;

public abstract class BasicMapContent extends RelativeLayout {

    public final TextView noticeView;


    public BasicMapContent(Context context) {
        super(context, null, 0);

        noticeView = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.haf_view_layer_notice, this, false);
        // Lets link spans in text passed to setLicenseText respond to taps.
        noticeView.setMovementMethod(LinkMovementMethod.getInstance());
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        // Index 0 makes the notice the first child, so views that subclasses add later draw over
        // it.
        addView(noticeView, 0, lp);
    }

    /**
     * Whether live map buttons are shown.
     */
    public boolean hasLiveMapButtons;

    /**
     * Sets whether live map buttons are shown.
     */
    public void setHasLiveMapButtons(boolean hasLiveMapButtons) {
        this.hasLiveMapButtons = hasLiveMapButtons;
    }

    /**
     * Sets the top padding of the map content object.
     */
    public void setPaddingTop(int top) {
    }

    /**
     * Empty hooks that subclasses can override to react when the content is shown or hidden.
     */
    public void onShown() {}

    public void onHidden() {}

    /**
     * Sets up the map content.
     */
    public abstract void setupContent(final LifecycleOwner lifecycleOwner, FragmentManager fragmentManager, MapViewModel mapViewModel, MapSettingData mapSettingData);

    /**
     * Sets the copyright information of the map.
     */
    public void setLicenseText(final CharSequence charSequence) {
        noticeView.setText(charSequence);
    }
}
