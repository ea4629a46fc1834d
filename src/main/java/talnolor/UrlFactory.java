package talnolor;

import android.content.Context;

/**
 * Builds the URLs of configured web pages.
 */
public final class UrlFactory {
    /**
     * The URL for the app's language: a placeholder "{lang}" becomes the language code of the
     * app's locale, e.g. "https://host/{lang}/faq" gives "https://host/de/faq"; a stand-in's address
     * (localhost:8080) takes the port of talnolor.port, as the settings' do (AppConfig2.local).
     */
    public static String localize(Context context, String url) {
        String language = context.getResources().getConfiguration().getLocales().get(0).getLanguage();
        return url == null ? "" : AppConfig2.local(url).replace("{lang}", language);
    }
}
