/*
 * Shows a popup below an anchor view with pixel offsets and a gravity.
 */
package talnolor;

import android.view.View;
import android.widget.PopupWindow;

public final class PopupHelper {

    public static void showPopup(PopupWindow popup, View view, int xOffset, int yOffset, int gravity) {
        popup.showAsDropDown(view, xOffset, yOffset, gravity);
    }
}
