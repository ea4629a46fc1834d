package talnolor

import android.view.View

/** A section's last row: the button [text] adding a subscription, [listener] on click. */
class FooterItem(@JvmField val text: String, @JvmField val listener: View.OnClickListener) : ListAdapter.ListItem(3)
