/*
 * Holds a station-table date with two display strings built once in the constructor, using the
 * normal and description formats. getCount returns the layout resource id for showing the item,
 * not a count.
 */
package talnolor;

import de.talnolor.android.stationtable.R;
import de.talnolor.utils.StringUtils;
import de.talnolor.utils.extension.DateFormatType;

public final class StationDateItem implements Countable2 {

    public final String descriptionDate;
    public final String normalDate;
    public final DateTime date;

    public StationDateItem(ContextProvider sDate, DateTime date) {
        this.date = date;
        this.normalDate = StringUtils.getNiceDate(sDate.context, date, false, DateFormatType.NORMAL);
        this.descriptionDate = StringUtils.getNiceDate(sDate.context, date, false, DateFormatType.DESCRIPTION);
    }

    @Override
    public final int getCount() {
        return R.layout.haf_view_stationtable_overview_date;
    }
}
