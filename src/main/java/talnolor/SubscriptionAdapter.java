/*
 * Feeds a RecyclerView list of push subscriptions built from header, subscription entry, footer
 * and spacer rows. onCreateViewHolder picks a layout by view type. Each holder's bind fills its
 * views from a list item of the matching class and ignores any other. The two comparison methods
 * decide which rows are the same and which are unchanged. The callback is used only to scroll to a
 * selected entry's row.
 */
package talnolor;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import de.talnolor.android.R;
import de.talnolor.ui.view.OptionDescriptionView;
import de.talnolor.utils.ViewUtils;

import java.util.Objects;

public final class SubscriptionAdapter extends ListAdapter {
    public final SubscriptionCallback callback;

    /**
     * Shows a section title; the title field is cast to String, so it must hold a String or null.
     */
    public static final class HeaderViewHolder extends ListAdapter.PlannerScreenState {
        public final TextView titleView;

        public HeaderViewHolder(View itemView) {
            super(itemView);
            this.titleView = (TextView) itemView.findViewById(de.talnolor.spf.R.id.text_title);
        }

        @Override
        public void bind(ListAdapter.ListItem item) {
            // Items of any other class leave the recycled views as they were.
            if (!(item instanceof HeaderItem)) {
                return;
            }
            this.titleView.setText((String) ((HeaderItem) item).title);
            TextStyles.apply(this.titleView, true);
        }
    }

    /**
     * Shows an add button whose label and click listener both come from the footer item.
     */
    public static final class FooterViewHolder extends ListAdapter.PlannerScreenState {
        public final Button addButton;

        public FooterViewHolder(View itemView) {
            super(itemView);
            this.addButton = (Button) itemView.findViewById(de.talnolor.spf.R.id.button_add);
        }

        @Override
        public void bind(ListAdapter.ListItem item) {
            if (!(item instanceof FooterItem)) {
                return;
            }
            this.addButton.setText(((FooterItem) item).text);
            // The listener is replaced on each bind, so a recycled footer never keeps the previous
            // item's action.
            this.addButton.setOnClickListener(((FooterItem) item).listener);
        }
    }



    /**
     * Non-static, unlike the header and footer holders, so each entry holder is tied to its
     * adapter instance; it shows one subscription with its descriptions, a badge, an expandable
     * area and five action buttons.
     */
    public final class EntryViewHolder extends ListAdapter.PlannerScreenState {
        public static final int DEFAULT_TYPE  = 0;

        public final ImageView icon;
        public final TextView departureText;
        public final TextView arrivalText;
        public final TextView subtitleText;
        public final OptionDescriptionView optionsDescription;
        public final OptionDescriptionView flagDescription;
        public final Button messagesButton;
        public final Button detailsButton;
        public final Button alternativesButton;
        public final Button editButton;
        public final Button deleteButton;
        public final TextView badgeText;
        public final View divider;
        public final View container;
        public final ImageView expandIcon;
        public final View expandedArea;

        /**
         * All child views are looked up once here, so bind only assigns values.
         */
        public EntryViewHolder(View itemView) {
            super(itemView);
            this.container = itemView.findViewById(de.talnolor.spf.R.id.container_subscr);
            this.icon = (ImageView) itemView.findViewById(de.talnolor.spf.R.id.image_subscr_type);
            this.departureText = (TextView) itemView.findViewById(de.talnolor.spf.R.id.text_subscr_departure);
            this.arrivalText = (TextView) itemView.findViewById(de.talnolor.spf.R.id.text_subscr_arrival);
            this.subtitleText = (TextView) itemView.findViewById(de.talnolor.spf.R.id.text_subscr_sub);
            this.optionsDescription = (OptionDescriptionView) itemView.findViewById(de.talnolor.spf.R.id.options_description);
            this.flagDescription = (OptionDescriptionView) itemView
                    .findViewById(de.talnolor.spf.R.id.flag_description);
            this.badgeText = (TextView) itemView.findViewById(de.talnolor.spf.R.id.text_subscr_badge);
            this.expandIcon = (ImageView) itemView.findViewById(de.talnolor.spf.R.id.image_subscr_expand);
            this.expandedArea = itemView.findViewById(de.talnolor.spf.R.id.container_subscr_expanded_area);
            this.messagesButton = (Button) itemView.findViewById(de.talnolor.spf.R.id.btn_subscr_messages);
            this.detailsButton = (Button) itemView.findViewById(de.talnolor.spf.R.id.btn_subscr_details);
            this.alternativesButton = (Button) itemView.findViewById(de.talnolor.spf.R.id.btn_subscr_alternatives);
            this.editButton = (Button) itemView.findViewById(de.talnolor.spf.R.id.btn_subscr_edit);
            this.deleteButton = (Button) itemView.findViewById(de.talnolor.spf.R.id.btn_subscr_delete);
            this.divider = itemView.findViewById(de.talnolor.spf.R.id.divider);
        }

        @Override
        public void bind(ListAdapter.ListItem item) {
            if (!(item instanceof SubscriptionItem)) {
                return;
            }

            SubscriptionItem subscrItem = (SubscriptionItem)item;

            // Listeners are created anew on each bind because the holder is recycled across
            // different items; the long-click listener wraps the item together with its section.
            this.container.setOnClickListener(new IntervalClickListener(27, this));
            this.container.setOnLongClickListener(new LongClickListener(new ItemListAdapter.Item(subscrItem), subscrItem.section));
            this.container.setContentDescription(subscrItem.getContentDescription());
            // The background colour is chosen before the drawable is set; an item without an icon
            // gets the background_missing colour, and setImageDrawable(null) below then clears any
            // image left from a recycled row.
            if (subscrItem.getIcon() == null) {
                ImageView imageView = this.icon;
                Context context = this.itemView.getContext();
                imageView.setBackgroundColor(ContextCompat.getColor(context, de.talnolor.spf.R.color.online_image_background_missing));
            }
            else {
                ImageView imageView2 = this.icon;
                Context context2 = this.itemView.getContext();
                imageView2.setBackgroundColor(ContextCompat.getColor(context2, de.talnolor.spf.R.color.online_image_background));
            }
            this.icon.setImageDrawable(subscrItem.getIcon());
            ViewUtils.setTextAndVisibility(this.departureText, subscrItem.getDeparture());
            ViewUtils.setTextAndVisibility(this.arrivalText, subscrItem.getArrival());
            ViewUtils.setTextAndVisibility(this.subtitleText, subscrItem.getSubtitle());
            // Subtitle types 0 and 1 select two text styles; any other value leaves whatever
            // appearance the recycled view last had.
            switch (subscrItem.getSubtitleType()) {
                case 0: {
                    this.subtitleText.setTextAppearance(this.itemView.getContext(), R.style.HaCon_Text_Push_Sub);
                    break;
                }
                case 1: {
                    this.subtitleText.setTextAppearance(this.itemView.getContext(), R.style.HaCon_Text_Push_SubRss);
                    break;
                }
            }
            this.flagDescription.setVisibility(subscrItem.getFlagVisibility());
            this.flagDescription.setDescriptionText(subscrItem.getFlagText());
            this.optionsDescription.setVisibility(subscrItem.getOptionsVisibility());
            this.optionsDescription.setDescriptionText(subscrItem.getOptionsText());

            ViewUtils.setVisible(this.badgeText, subscrItem.getBadgeVisible());
            this.badgeText.setBackgroundResource(subscrItem.getBadgeBackground());
            // The icon shows collapse while the item is expanded and expand otherwise; the
            // expanded area is enabled and visible only while the item is expanded.
            this.expandIcon.setImageDrawable(ContextCompat.getDrawable(this.itemView.getContext(), subscrItem.expanded ? de.talnolor.spf.R.drawable.haf_ic_collapse : de.talnolor.spf.R.drawable.haf_ic_expand));
            this.expandedArea.setEnabled(subscrItem.expanded);
            ViewUtils.setVisible(this.expandedArea, subscrItem.expanded);

            // Each action button's visibility comes from the item, and its listener is reset on
            // every bind.
            ViewUtils.setVisible(this.messagesButton, subscrItem.getMessagesVisible());
            this.messagesButton.setOnClickListener(new ClickDispatcher(14, this));
            ViewUtils.setVisible(this.detailsButton, subscrItem.getDetailsVisible());
            this.detailsButton.setOnClickListener(new DispatchingClickListener(20, this));
            ViewUtils.setVisible(this.alternativesButton, subscrItem.getAlternativesVisible());
            this.alternativesButton.setOnClickListener(new IndexedClickListener(this, 13));
            ViewUtils.setVisible(this.editButton, subscrItem.getEditVisible());
            this.editButton.setOnClickListener(new ClickDispatcher2(16, this));
            ViewUtils.setVisible(this.deleteButton, subscrItem.getDeleteVisible());
            this.deleteButton.setOnClickListener(new IntervalClickListener(23, this));
            ViewUtils.setVisible(this.divider, subscrItem.dividerVisible);
        }
    }



    public interface SubscriptionCallback { void scrollTo(int position); }


    @Override
    public boolean areItemsTheSame2(ListAdapter.ListItem oldItem, ListAdapter.ListItem newItem) {
        // An old header or footer counts as the same item as any new row of its own class.
        // areContentsTheSame then checks viewType first, so rows of different types never compare
        // equal in content.
        if ((oldItem instanceof HeaderItem) || (oldItem instanceof FooterItem)) {
            return newItem != null && oldItem.getClass() == newItem.getClass();
        }
        if (oldItem instanceof SubscriptionItem && newItem instanceof SubscriptionItem) {
            return oldItem.isSameItem(newItem);
        }
        // Any other pair, such as a header against a footer or a subscription against a header, is
        // never the same item.
        return false;
    }

    @Override
    public boolean areContentsTheSame(ListAdapter.ListItem oldItem, ListAdapter.ListItem newItem) {
        // The same instance means unchanged; otherwise rows with different view types differ
        // before any field is compared.
        if (oldItem == newItem) {
            return true;
        }
        if (oldItem.viewType != newItem.viewType) {
            return false;
        }
        if (oldItem instanceof HeaderItem && newItem instanceof HeaderItem) {
            // Objects.equals makes two null titles count as equal.
            return Objects.equals(((HeaderItem) oldItem).title, ((HeaderItem) newItem).title);
        }
        if (oldItem instanceof FooterItem && newItem instanceof FooterItem) {
            // Only the label is compared, so a footer whose listener alone changed counts as
            // unchanged.
            return Objects.equals(((FooterItem) oldItem).text, ((FooterItem) newItem).text);
        }
        if (oldItem instanceof SubscriptionItem && newItem instanceof SubscriptionItem) {
            return oldItem.isSameContent(newItem);
        }
        // Pairs with matching view types but none of the handled classes never count as unchanged.
        return false;
    }

    public SubscriptionAdapter(SubscriptionCallback callback) {
        this.callback = callback;
    }

    /** A selected entry is scrolled into view. */
    public void addEntry(SubscriptionListEntry entry) {
        // The position is looked up for every entry, but scrollTo is called only when the entry is
        // selected, and it is never given a negative position.
        int position = positionOf(entry.getRow());
        if (entry.isSelected() && position >= 0) {
            this.callback.scrollTo(position);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        // View types 1 to 4 map to the header, entry, footer and spacer layouts; the spacer uses
        // the plain PlannerScreenState holder.
        switch (viewType) {
            case 1:
                return new HeaderViewHolder(inflater.inflate(R.layout.haf_view_push_subscription_header, parent, false));
            case 2:
                return new EntryViewHolder(inflater.inflate(R.layout.haf_view_push_subscription_entry, parent, false));
            case 3:
                return new FooterViewHolder(inflater.inflate(R.layout.haf_view_push_subscription_footer, parent, false));
            case 4:
                return new PlannerScreenState(inflater.inflate(R.layout.haf_view_push_subscription_spacer, parent, false));
        }

        // An unknown view type gets an empty View instead of an exception, so it yields an empty
        // row.
        return new PlannerScreenState(new View(parent.getContext()));
    }
}
