package talnolor;

import android.content.Context;
import android.text.TextUtils;

import de.talnolor.spf.R;

/**
 * Spoken text of a list row: its title, description and date, and, when counts are wanted, how many
 * of its entries are unread.
 */
public final class ContentDescriptions {
    private ContentDescriptions() {
    }

    public static String build(Context context, boolean withCounts, int unread, int total, String date, String title, String description) {
        StringBuilder text = new StringBuilder();
        append(text, title);
        append(text, description);
        append(text, date);
        if (withCounts) {
            append(text, context.getString(R.string.haf_descr_unread_count, unread, total));
        }
        return text.toString();
    }

    private static void append(StringBuilder text, String part) {
        // Missing parts leave no empty gap between the commas.
        if (TextUtils.isEmpty(part)) {
            return;
        }
        if (text.length() > 0) {
            text.append(", ");
        }
        text.append(part);
    }
}
