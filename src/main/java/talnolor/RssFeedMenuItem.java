/*
 * Shows an RSS channel entry, held as a RouteInfo, as a subscription list item. Title and
 * description are HTML-decoded from the channel, and the icon comes from the channel with the
 * inactive RSS drawable resource passed along. The unread count drives both the badge and
 * isUnread. Date, status and info texts are absent and hidden, and the item is clickable, enabled
 * and shown on one line. It is not deletable, checked or expandable.
 */
package talnolor;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Html;

import de.talnolor.android.R;

import java.util.Objects;

public final class RssFeedMenuItem extends SubscriptionItem {
    public final Context context;
    public final RouteInfo feed;

    public RssFeedMenuItem(Context context, RouteInfo feed) {
        super(feed);
        this.context = context;
        this.feed = feed;
    }

    @Override
    public final String getDateText() {
        return null;
    }

    @Override
    public final CharSequence getStatusText() {
        return null;
    }

    @Override
    public final int getStatusVisibility() {
        // 8 is View.GONE, so the status row takes no space in the layout.
        return 8;
    }

    @Override
    public final Drawable getIcon() {
        return this.feed.channel.getIconDrawable(this.context, R.drawable.haf_menu_rss_inactive);
    }

    @Override
    public final String getContentDescription() {
        // Builds the accessibility text from the unread count, the total number of feed items, the
        // title and the description.
        return ContentDescriptions.build(this.context, true, ((RouteInfo) this.item).getUnreadCount(), ((RouteInfo) this.item).items.size(), null, this.getTitle(), this.getDescription());
    }

    @Override
    public final int getBadgeResource() {
        // The badge is the unread drawable while any item is unread, and 0 (no resource)
        // otherwise.
        return ((RouteInfo) this.item).getUnreadCount() > 0 ? R.drawable.haf_ic_push_badge_unread : 0;
    }

    @Override
    public final CharSequence getInfoText() {
        return null;
    }

    @Override
    public final int getInfoVisibility() {
        // View.GONE again, so the info row is hidden as well.
        return 8;
    }

    @Override
    public final String getTitle() {
        // fromHtml with flag 0 (legacy mode) drops markup and decodes entities, so a name like "A
        // &amp; B" becomes "A & B".
        return Html.fromHtml(((RouteInfo) this.item).channel.getName(), 0).toString();
    }

    @Override
    public final String getDescription() {
        String description = ((RouteInfo) this.item).channel.getDescription();
        // A missing description stays null and is never passed to fromHtml.
        return description == null ? null : Html.fromHtml(description, 0).toString();
    }

    @Override
    public final int getMaxLines() {
        return 1;
    }

    @Override
    public final boolean isDeletable() {
        return false;
    }

    @Override
    public final boolean isClickable() {
        return true;
    }

    @Override
    public final boolean isEnabled() {
        return true;
    }

    @Override
    public final boolean isChecked() {
        return false;
    }

    @Override
    public final boolean isUnread() {
        return ((RouteInfo) this.item).getUnreadCount() > 0;
    }

    @Override
    public final boolean isExpandable() {
        return false;
    }

    @Override
    public final boolean areContentsTheSame(ListAdapter.ListItem listitem) {
        // Items of any other class never match; otherwise the badge resources must be equal and
        // the base class's content check must also pass.
        return !(listitem instanceof RssFeedMenuItem) ? false : Objects.equals(this.getBadgeResource(), ((RssFeedMenuItem) listitem).getBadgeResource()) && super.areContentsTheSame(listitem);
    }

    @Override
    public final boolean areItemsTheSame(ListAdapter.ListItem listitem) {
        // Row identity is the channel id alone, so a changed title or unread count still counts as
        // the same item, and areContentsTheSame then decides whether it is redrawn.
        return !(listitem instanceof RssFeedMenuItem) ? false : ((RouteInfo) this.item).channel.getId().equals(((RouteInfo) ((RssFeedMenuItem) listitem).item).channel.getId());
    }
}
