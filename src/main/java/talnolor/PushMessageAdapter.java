/*
 * RecyclerView ListAdapter for push messages. DiffUtil callbacks decide which old and new items
 * match, view holders cache the four views of each row, and binding fills those views from a
 * PushMessageItem and routes row clicks to the Callback given at construction.
 */
package talnolor;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.ListAdapter;
import androidx.recyclerview.widget.RecyclerView;

import de.talnolor.android.R;
import de.talnolor.utils.ViewUtils;

import java.util.Objects;

public final class PushMessageAdapter
  extends ListAdapter
{

  public final Callback listener;

  /**
   * Receives the PushMessageItem bound to the row that was clicked.
   */
  public static interface Callback
  {
    void onItemClick(Object item);
  }

  /**
   * Looks up the icon, header, badge and main text views once per inflated row, so binding does
   * not search the view tree again.
   */
  public final class MessageViewHolder
    extends RecyclerView.ViewHolder
  {

    public final ImageView imageView;
    public final TextView headerView;
    public final TextView mainView;
    public final TextView badgeView;


    public MessageViewHolder(View itemView) {
      super(itemView);
      imageView = itemView.findViewById(de.talnolor.spf.R.id.image_push_msg_subscr_type);
      headerView = itemView.findViewById(de.talnolor.spf.R.id.text_push_msg_header);
      badgeView = itemView.findViewById(de.talnolor.spf.R.id.text_push_msg_badge);
      mainView = itemView.findViewById(de.talnolor.spf.R.id.text_push_msg_main);
    }
  }

  public PushMessageAdapter(Callback listener) {
    super(new DiffUtil.ItemCallback() {
      @Override
      public final boolean areContentsTheSame(Object o1, Object o2) {
        PushMessageItem message1 = (PushMessageItem) o1;
        PushMessageItem message2 = (PushMessageItem) o2;

        // Contents count as the same when the showBadge flags are equal; this check only runs for
        // pairs that areItemsTheSame has already matched.
        return message1.showBadge == message2.showBadge;
      }

      @Override
      public final boolean areItemsTheSame(Object o1, Object o2) {
        PushMessageItem message1 = (PushMessageItem) o1;
        PushMessageItem message2 = (PushMessageItem) o2;
        // Items match only when header, text and timestamp all match; for example, the same header
        // and text at 1000 ms and 2000 ms are two different items.
        if (!Objects.equals(message1.header, message2.header)) return false;
        CharSequence text1 = message1.text;
        CharSequence text2 = message2.text;
        // If text is null on either side, the items never match, even when both are null; time
        // must be non-null once the texts are equal, or getMillis throws.
        if (text1 != null && text2 != null && Objects.equals(text1.toString(), text2.toString())) {
          return Objects.equals(Long.valueOf(message1.time.getMillis()), Long.valueOf(message2.time.getMillis()));
        }
        return false;
      }
    });


    this.listener = listener;
  }

  @Override
  public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    MessageViewHolder messageViewHolder = (MessageViewHolder) holder;
    PushMessageItem item = (PushMessageItem) this.getItem(position);

    // A new click listener capturing this position's item is set on every bind, so a recycled row
    // reports its current item and not an earlier one.
    messageViewHolder.itemView.setOnClickListener((View v) -> this.listener.onItemClick(item));
    ViewUtils.setImageDrawable(messageViewHolder.imageView, item.icon);
    ViewUtils.setText(messageViewHolder.headerView, item.header);
    ViewUtils.setVisible(messageViewHolder.badgeView, item.showBadge);
    ViewUtils.setText(messageViewHolder.mainView, item.text);
  }

  @Override
  public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    LayoutInflater inflater = LayoutInflater.from(parent.getContext());
    // attachToRoot is false because RecyclerView adds the row itself; parent is passed so the
    // layout parameters from the XML apply.
    return new MessageViewHolder(inflater.inflate(R.layout.haf_view_push_message, parent, false));
  }
}
