/*
 * Sends view clicks to a ClickInterceptor, which handles them itself while interceptClick is set,
 * else to its stored listener; with neither, clicks are dropped.
 */
package talnolor;

import android.view.View;

public final class ClickListener implements View.OnClickListener {

    public final ClickInterceptor owner;

    public ClickListener(ClickInterceptor owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        ClickInterceptor owner = this.owner;
        if (owner.interceptClick) {
            owner.handleClick();
        } else if (owner.clickListener != null) {
            owner.clickListener.onClick(view);
        }
    }
}
