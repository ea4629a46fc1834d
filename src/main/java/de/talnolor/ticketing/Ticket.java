/*
 * Carries a bought ticket between Android components as a Parcelable. writeToParcel writes nine
 * values in a fixed order, and CREATOR.createFromParcel reads them back in that same order into a
 * new Ticket, so a field added or moved must change in both places. Enums travel as their names.
 */
package de.talnolor.ticketing;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A bought ticket as the ticket shop hands it to the app. Times are epoch milliseconds; 0 means
 * not given. HTML tickets carry their page in ticketObject.
 */
public class Ticket implements Parcelable {
    public enum TicketType { HTML, IMAGE }

    public enum State { LOADING, LOADED, FAILED }

    public String id;
    public String bookingId;
    public String name;
    public String price;
    public long validFrom;
    public long validUntil;
    /**
     * A ticket made with the no-argument constructor starts as LOADED.
     */
    public State status = State.LOADED;
    public TicketType ticketObjectType;
    public String ticketObject;

    public Ticket() {
    }

    public String getId() { return id; }

    public String getBookingId() { return bookingId; }

    public String getName() { return name; }

    public String getPrice() { return price; }

    public long getValidFrom() { return validFrom; }

    public long getValidUntil() { return validUntil; }

    public State getStatus() { return status; }

    public TicketType getTicketObjectType() { return ticketObjectType; }

    public String getTicketObject() { return ticketObject; }

    /** A ticket without an end of validity never expires. */
    public boolean isExpired() {
        // For example, validUntil 0 gives false whatever the clock says, while validUntil 1000
        // with the current time at 2000 gives true.
        return validUntil > 0 && validUntil < System.currentTimeMillis();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(bookingId);
        dest.writeString(name);
        dest.writeString(price);
        dest.writeLong(validFrom);
        dest.writeLong(validUntil);
        // A null status is written as a null string, so it comes back as null rather than as the
        // LOADED default.
        dest.writeString(status == null ? null : status.name());
        dest.writeString(ticketObjectType == null ? null : ticketObjectType.name());
        dest.writeString(ticketObject);
    }

    public static final Creator<Ticket> CREATOR = new Creator<Ticket>() {
        @Override
        public Ticket createFromParcel(Parcel in) {
            Ticket t = new Ticket();
            t.id = in.readString();
            t.bookingId = in.readString();
            t.name = in.readString();
            t.price = in.readString();
            t.validFrom = in.readLong();
            t.validUntil = in.readLong();
            String s = in.readString();
            // valueOf throws IllegalArgumentException for a name that is not one of the enum's
            // constants.
            t.status = s == null ? null : State.valueOf(s);
            String type = in.readString();
            t.ticketObjectType = type == null ? null : TicketType.valueOf(type);
            t.ticketObject = in.readString();
            return t;
        }

        @Override
        public Ticket[] newArray(int size) {
            return new Ticket[size];
        }
    };
}
