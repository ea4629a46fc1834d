package talnolor;

import de.talnolor.spf.R;

public final class MessageFormatter {
    /**
     * The row layout of a drawer view type: 1 headline, 2 default entry, 3 divider line,
     * 4 expandable entry (TalnolorDrawerAdapter.getItemViewType).
     */
    public static int resolve(int viewType) {
        switch (viewType) {
            case 1:
                return R.layout.haf_view_drawer_headline;
            case 3:
                return R.layout.haf_view_drawer_divider;
            case 4:
                return R.layout.haf_view_drawer_expandable;
            default:
                return R.layout.haf_view_drawer_item;
        }
    }
}
