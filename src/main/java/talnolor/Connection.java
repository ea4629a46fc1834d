package talnolor;

import de.talnolor.data.TalnolorDataTypes;

/**
 * One trip from a start to a destination: its sections (journeys and walks) in travel order, the
 * departure and arrival stop, and the figures shown in the overview. Stop times count in minutes
 * from {@link #getDepartureDate()}.
 */
public interface Connection extends MessageHolder {
    Stop getDepartureStop();

    Stop getArrivalStop();

    DateTime getDepartureDate();

    /** Minutes from departure to arrival, -1 when unknown. */
    int getDuration();

    int getUsableTime();

    /** Metres, 0 when unknown. */
    int getDistance();

    /** Number of vehicles taken. */
    int getTrainCount();

    JourneyKey getOperationDays();

    EcoInfo getEcoInfo();

    String getId();

    TalnolorDataTypes.ConnectionGisType getGisType();

    /** What the server needs to compute this connection again. */
    String getReconstructionKey();

    /** Index of the section that breaks the connection, -1 for none. */
    int getBadElementIndex();

    TalnolorDataTypes.ProblemState getProblemState();

    TalnolorDataTypes.Alternatives getAlternatives();

    TalnolorDataTypes.ChangeRating getChangeRating();

    int getHint();

    boolean isSotAllowed();

    /** Identifies the connection on its date; see {@link ConnectionChecksum}. */
    String getChecksum();

    /** Identifies the connection on any date. */
    String getChecksumAnyDay();

    TalnolorDataTypes.ConnectionErrorType getErrorType();

    TalnolorDataTypes.ReservationState getReservationState();

    TalnolorDataTypes.SubscriptionState getSubscriptionState();

    TalnolorDataTypes.SubscriptionState getTicketState();

    Tariff getTariff();

    /** Whether its fares are known, so tickets for it can be offered. */
    default boolean isTicketable() {
        return getTariff() != null;
    }

    /** Whether the connection came with its fares. */
    default boolean hasTariff() {
        return getTariff() != null;
    }

    void setTariff(Tariff tariff);

    int getSectionCount();

    Section getSection(int i);

    Section getSectionById(String secId);

    /** Departure, arrival, a section and the id under the names the details' dispatcher uses. */
    default Stop departure() {
        return getDepartureStop();
    }

    default Stop arrival() {
        return getArrivalStop();
    }

    default Section sectionAt(int i) {
        return getSection(i);
    }

    default String id() {
        return getId();
    }

    SotModeInfo getAdditionalInfo();

    boolean isRideable();

    boolean isReconstructed();

    boolean isCancelled();
}
