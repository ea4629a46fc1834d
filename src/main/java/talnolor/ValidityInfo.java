/*
 * Serializable validity period: optional start and end dates, an optional bitfield with one
 * character per day, and a description. The constructor stores new DateTime objects built from the
 * arguments. When both dates and a bitfield are given, the bitfield's length must equal the
 * inclusive day count. The getters map the fields onto the OperationDays accessors.
 */
package talnolor;

import java.io.Serializable;

public final class ValidityInfo extends OperationDays implements Serializable {
    private static final long serialVersionUID = 3105462685839260993L;
    public final String bitfield;
    public final String description;
    public final DateTime endDate;
    public final DateTime startDate;

    public ValidityInfo(DateTime start, DateTime end, String bitfield, String description) {
        DateTime startCopy;
        int i;
        if (start == null) {
            startCopy = null;
        } else {
            startCopy = new DateTime(start);
        }
        this.startDate = startCopy;
        this.endDate = end == null ? null : new DateTime(end);
        if (bitfield != null) {
            // For example, start day 10 and end day 16 give 7 days. A bitfield of length 7 passes,
            // while length 6 throws "bitfield does not match period: 7/6". With either date
            // missing, any length is accepted.
            if (!(start == null || end == null || (i = (end.getDayNumber() - start.getDayNumber()) + 1) == bitfield.length())) {
                StringBuilder stringBuilder = new StringBuilder();
                stringBuilder.append("bitfield does not match period: ");
                stringBuilder.append(i);
                stringBuilder.append("/");
                stringBuilder.append(bitfield.length());
                throw new IllegalArgumentException(stringBuilder.toString());
            }
            this.bitfield = bitfield;
        } else {
            this.bitfield = null;
        }
        this.description = description;
    }

    @Override
    public final DateTime getFirstStop() {
        return this.startDate;
    }

    /**
     * Returns the description, not an identifier field.
     */
    @Override
    public final String getId() {
        return this.description;
    }

    @Override
    public final DateTime getLastStop() {
        return this.endDate;
    }

    /**
     * Returns the bitfield string.
     */
    @Override
    public final String getName() {
        return this.bitfield;
    }
}
