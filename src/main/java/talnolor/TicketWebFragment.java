/*
 * Shows a ticket in a WebView. onAttach reads the ticket from the fragment arguments and sets the
 * title. onCreateView, which Android calls after attach, enables JavaScript and multiple windows
 * and exposes a ticketing bridge to page scripts. For HTML tickets it also loads the ticket markup
 * against the web shop base URL.
 */
package talnolor;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import de.talnolor.android.R;
import de.talnolor.ticketing.Ticket;
import de.talnolor.utils.UrlUtils;

import java.util.HashMap;

public class TicketWebFragment extends BaseFragment {
    public static final int NO_REQUEST = 0;
    public Ticket ticket;

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);

        Bundle arguments = getArguments();
        if (arguments != null) {
            // If arguments exist but hold no ticket under this key, the next line throws
            // NullPointerException.
            ticket = arguments.getParcelable("de.talnolor.ticketing.web.TicketScreen.EXTRA_TICKET");
            setTitle(ticket.getName());
        }

        addToBackStack = true;
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.haf_screen_ticket, container, false);

        WebView webView = view.findViewById(de.talnolor.spf.R.id.ticket_web_content);
        webView.getSettings().setJavaScriptEnabled(true);
        // With multiple windows enabled, window.open requests reach the chrome client's
        // onCreateWindow, so the two settings belong together.
        webView.getSettings().setSupportMultipleWindows(true);
        webView.setWebChromeClient(new TicketWebChromeClient());
        // The bridge's URL callback loads each given URL into this same WebView.
        WebTicketingBridge interfaceObject = new WebTicketingBridge(this.getViewLifecycleOwner(), requireActivity(),
                TalnolorUtils.getNavigationHost(this), null, null, null,
                null, new HashMap<>(), null, url -> webView.loadUrl(url));
        // Page scripts reach the bridge as the global object WebViewTicketing.
        webView.addJavascriptInterface(interfaceObject, "WebViewTicketing");

        // Only HTML tickets are loaded. Any other type, a missing ticket or missing content leaves
        // the WebView empty.
        if (ticket != null && ticket.getTicketObjectType() != null && ticket.getTicketObject() != null &&
                ticket.getTicketObjectType().equals(Ticket.TicketType.HTML)) {
            String data = ticket.getTicketObject();
            AppConfig2 config = AppConfig2.instance;
            String baseUrl = UrlUtils.prepareUrl(config.context,
                    config.getString("TICKETING_WEB_SHOP_URL", ""));
            // Relative links and resources in the markup resolve against the prepared shop base
            // URL.
            webView.loadDataWithBaseURL(baseUrl, data, "text/html", "utf-8", null);
        }

        return view;
    }
}
