/*
 * Routes WebView requests to open a new window to WebViewUtils.openWindow. It passes the view,
 * whether a user gesture caused the request, and the message to answer.
 */
package talnolor;

import android.os.Message;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

public final class TicketWebChromeClient extends WebChromeClient {
    @Override
    public final boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
        return WebViewUtils.openWindow(view, isUserGesture, resultMsg);
    }
}
