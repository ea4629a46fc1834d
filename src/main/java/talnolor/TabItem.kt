package talnolor

import androidx.fragment.app.Fragment

/** A tab of a tabbed screen: its tag, title and icon resources (0: none) and its screen. */
class TabItem(val tag: String, val titleResId: Int, val iconResId: Int, val screen: Fragment)
