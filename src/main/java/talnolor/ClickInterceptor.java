package talnolor;

import android.view.View;

/**
 * Owner of a ClickListener: while interceptClick is on, it handles clicks itself through handleClick;
 * otherwise they go to clickListener.
 */
public abstract class ClickInterceptor {
    public boolean interceptClick;
    public View.OnClickListener clickListener;

    public abstract void handleClick();
}
