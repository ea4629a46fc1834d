package de.talnolor.data;

import talnolor.JourneyFrequency;
import talnolor.LineStyleInfo;
import talnolor.MessageHolder;
import talnolor.Product;
import talnolor.StopSequence;

/**
 * One trip of a vehicle: its product (line), the names of its first and last stop, its styles and,
 * once loaded, its stops.
 */
public interface Journey extends MessageHolder {
    Product getProduct();

    TalnolorDataTypes.ProblemState getProblemState();

    String getOrigin();

    String getDestination();

    LineStyleInfo getOverviewStyle();

    LineStyleInfo getDetailStyle();

    JourneyHandle getHandle();

    JourneyFrequency getFrequency();

    StopSequence getAllStops();

    boolean hasStopSequenceLoaded();
}
