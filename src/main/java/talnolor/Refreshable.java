package talnolor;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import de.talnolor.app.menu.actions.RefreshMenuAction;
import de.talnolor.app.menu.actions.ShowTicketsMenuAction;
import de.talnolor.tracking.Webbug;

/**
 * The web view screen. Arguments (keys "de.talnolor.framework.WebViewScreen." + name): URL, the
 * page to show; TITLE, the screen title; SHOW_REFRESH_BUTTON, a refresh menu action;
 * EXTRA_TRACKING_KEY, the screen name tracked when it is shown; SHOW_TICKETS_BUTTON, the tickets menu action.
 */
public class Refreshable extends BaseFragment {
    public static final String ARG = "de.talnolor.framework.WebViewScreen.";
    public WebView webView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        title = args.getString(ARG + "TITLE");
        if (args.getBoolean(ARG + "SHOW_REFRESH_BUTTON", false)) {
            addMenuAction(new RefreshMenuAction(0, this::refresh));
        }
        // SHOW_TICKETS_BUTTON: the tickets menu action (the drawer's tariff page), made with the activity of this instance.
        if (args.getBoolean(ARG + "SHOW_TICKETS_BUTTON", false) && getActivity() instanceof NavigationActivity) {
            addMenuAction(new ShowTicketsMenuAction((NavigationActivity) getActivity()));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        webView = new WebView(inflater.getContext());
        // Links open in the screen itself, not in a browser.
        webView.setWebViewClient(new WebViewClient());
        // A page's file input asks for the camera first (CameraPermissionProvider's permissions);
        // the answer (DispatchingListener kind 6) opens the page's chooser or tells it nothing was
        // picked.
        WebViewFileChooser chooser = new WebViewFileChooser(this, webView);
        ActivityResultLauncher<String[]> cameraPermission = registerForActivityResult(
                new ActivityResultContracts.RequestMultiplePermissions(), (ActivityResultCallback) new DispatchingListener(6, chooser));
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> filePathCallback, FileChooserParams params) {
                chooser.setFilePathCallback(filePathCallback);
                chooser.setChooserInput(params.createIntent());
                cameraPermission.launch(new CameraPermissionProvider(view.getContext()).getManagedPermissions());
                return true;
            }
        });
        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        Object jsInterface = args.getSerializable(ARG + "EXTRA_JS_INTERFACE");
        if (jsInterface != null) {
            // The page calls the object's @JavascriptInterface methods under its class name.
            webView.getSettings().setJavaScriptEnabled(true);
            webView.addJavascriptInterface(jsInterface, jsInterface.getClass().getSimpleName());
        }
        // POST_DATA makes the page a POST of that body (a form the shop expects), else a GET.
        String postData = args.getString(ARG + "POST_DATA");
        if (postData != null) {
            webView.postUrl(getUrl(), postData.getBytes(java.nio.charset.StandardCharsets.UTF_8));
        } else {
            webView.loadUrl(getUrl());
        }
        return webView;
    }

    @Override
    public void onResume() {
        super.onResume();
        String trackingKey = requireArguments().getString(ARG + "EXTRA_TRACKING_KEY");
        if (trackingKey != null) {
            Webbug.trackScreen(requireContext(), trackingKey);
        }
    }

    public String getUrl() {
        return getArguments() == null ? "" : getArguments().getString(ARG + "URL", "");
    }

    public void refresh() {
        if (webView != null) {
            webView.reload();
        }
    }

    /** Back goes back in the page history first. */
    @Override
    public boolean onBackPressed() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return false;
    }
}
