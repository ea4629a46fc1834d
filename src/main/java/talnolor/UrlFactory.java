package talnolor;

import android.content.Context;

/**
 * Builds the URLs of configured web pages.
 */
public final class UrlFactory {
    /**
     * The URL for the app's language: a placeholder "{lang}" becomes the language code of the
     * app's locale, e.g. "https://host/{lang}/faq" gives "https://host/de/faq".
     */
    public static String localize(Context context, String url) {
        String language = context.getResources().getConfiguration().getLocales().get(0).getLanguage();
        return url == null ? "" : url.replace("{lang}", language);
    }
}
