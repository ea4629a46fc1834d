/*
 * Wraps an HCIJourney and its HCICommon as a MatchingJourney, adding the animation path's points
 * and the service-day lists read once at construction. Stops are built on demand from the
 * journey's stop list through StopEventBuilder. getCurrentPos estimates the vehicle position by
 * interpolating along routePoints, using the path's offsets added to timeStampCreated, so
 * setTimeStampCreated must be called before that estimate can match real times. The last position
 * and heading found are cached in volatile fields and returned when no update is asked for or when
 * interpolation finds nothing.
 */
package talnolor;

import de.talnolor.data.GeoPoint;
import de.talnolor.data.JourneyPropertyList;
import de.talnolor.data.MatchingJourney;
import de.talnolor.hci.model.HCICommon;
import de.talnolor.hci.model.HCIJourney;
import de.talnolor.hci.model.HCIJourneyHimMsg;
import de.talnolor.hci.model.HCIJourneyPath;
import de.talnolor.hci.model.HCIJourneyStop;
import de.talnolor.hci.model.HCIPolylineGroup;
import de.talnolor.hci.model.HCIServiceDays;

import java.util.ArrayList;
import java.util.List;

public final class JourneyWithPath extends JourneyBase implements MatchingJourney {
    /**
     * Points of the path's polyline group, or null when the journey has no path or polyline;
     * getCurrentPos pairs point i with the i-th offset of the path.
     */
    public ArrayList routePoints;
    /**
     * Last heading handed out; volatile so a value written by one thread is seen by readers on
     * another.
     */
    public volatile Integer cachedHeading;
    public volatile GeoPoint cachedPosition;
    /**
     * One OperationDays per service-days entry, in list order, each parsed against the same
     * periodStart and periodEnd.
     */
    public final SimpleJourneyPropertyList<OperationDays> operationDays;
    /**
     * Base time to which each path offset is added; it stays 0 until setTimeStampCreated is
     * called.
     */
    public long timeStampCreated;

    public JourneyWithPath(HCIJourney journey, HCICommon common, String periodStart, String periodEnd) {
        super(journey, common);

        HCIJourneyPath ani = journey.getAni();
        if (ani != null) {
            HCIPolylineGroup polyG = ani.getPolyG();
            if (polyG != null) {
                this.routePoints = MapUtils.toArrayList(JsonUtil.toGeoPoints(polyG, common));
            }
        }

        this.operationDays = new SimpleJourneyPropertyList<>();
        if (!journey.getSDaysL().isEmpty()) {
            for (int i = 0; i < journey.getSDaysL().size(); ++i) {
                this.operationDays.add(HciUtils.parseOperationDays((HCIServiceDays) journey.getSDaysL().get(i), periodStart, periodEnd));
            }
        }

    }

    public final Stop getStopAt(int index) {
        // Returns a stop only when the stop list has exactly four entries and the entry at index
        // has a location reference; for any other size it returns null, so getPreviousStop and
        // getNextStop give stops only for four-entry lists. The stop carries both arrival and
        // departure times.
        if (super.journey.getStopL() != null && super.journey.getStopL().size() == 4 && ((HCIJourneyStop) super.journey.getStopL().get(index)).getLocX() != null) {
            StopEventBuilder builder = new StopEventBuilder((HCIJourneyStop) super.journey.getStopL().get(index), super.common, super.journey.getApproxDelay());
            builder.withArrival();
            builder.withDeparture();
            return builder.build();
        } else {
            return null;
        }
    }

    @Override
    public final GeoPoint getCurrentPos(long time, int[] heading, boolean update) {
        // With update false nothing is recomputed: the cached heading and position are handed back
        // as they stand.
        if (update) {
            HCIJourneyPath ani = super.journey.getAni();
            GeoPoint position = null;
            boolean headingSet = false;
            if (ani != null) {
                // Offset i marks the end of segment i; segment i runs from the end of segment i-1
                // to timeStampCreated plus offset i.
                List<Integer> mSec = ani.getMSec();
                long segmentStart = 0L;

                for (int index = 0; index < mSec.size(); index++) {
                    long segmentEnd = this.timeStampCreated + mSec.get(index).intValue();
                    // Index 0 never matches because it has no previous point; the first segment
                    // containing time wins and ends the loop, and a time outside every segment
                    // leaves position null.
                    if (index > 0 && time >= segmentStart && time <= segmentEnd && this.routePoints != null && index < this.routePoints.size()) {
                        // interpolate linearly between the two route points of the current segment
                        GeoPoint from = (GeoPoint) this.routePoints.get(index - 1);
                        GeoPoint to = (GeoPoint) this.routePoints.get(index);
                        long elapsed = time - segmentStart;
                        long duration = segmentEnd - segmentStart;
                        // Example: latitudeE6 from 50000000 to 50001000, duration 10000, elapsed
                        // 2500 gives 1000 * 2500 / 10000 + 50000000 = 50000250. The multiplication
                        // runs before the division so precision is kept.
                        long latitude = (to.getLatitudeE6() - from.getLatitudeE6()) * elapsed / duration + from.getLatitudeE6();
                        long longitude = elapsed * (to.getLongitudeE6() - from.getLongitudeE6()) / duration + from.getLongitudeE6();
                        position = new GeoPoint((int) latitude, (int) longitude);
                        // Heading comes from the path's per-point direction list; a negative entry
                        // falls back to the journey-level heading from getHeading.
                        if (heading != null && heading.length > 0 && ani.getDirGeo() != null && index < ani.getDirGeo().size()) {
                            heading[0] = (Integer) ani.getDirGeo().get(index);
                            if (heading[0] < 0) {
                                heading[0] = this.getHeading();
                            }

                            this.cachedHeading = heading[0];
                            headingSet = true;
                        }
                        break;
                    }

                    segmentStart = segmentEnd;
                }
            }

            // When no segment matched, the order is: the journey's reported position, then the
            // last cached position, then the location of stop 1.
            if (position == null) {
                if (this.getPosition() != null) {
                    position = this.getPosition();
                } else if (this.cachedPosition != null) {
                    position = this.cachedPosition;
                } else if (this.getStopAt(1) != null) {
                    position = this.getStopAt(1).location.getGeoPoint();
                }
            }

            // Only a non-null result replaces the cache, so a failed estimate keeps the earlier
            // position for later calls.
            if (position != null) {
                this.cachedPosition = position;
            }

            // If interpolation set no heading, the cached one is copied out; heading[0] is left
            // untouched when nothing is cached.
            if (!headingSet && this.cachedHeading != null && heading != null && heading.length > 0) {
                heading[0] = this.cachedHeading;
            }

            return position;
        } else {
            if (this.cachedHeading != null && heading != null && heading.length > 0) {
                heading[0] = this.cachedHeading;
            }

            return this.cachedPosition;
        }
    }

    @Override
    public final String getDestination() {
        // Falls back to the last stop's name when the base class gives no destination; the result
        // is still null if there is no usable last stop.
        String destination = super.getDestination();
        if (destination == null) {
            Stop lastStop = this.getLastStop();
            if (lastStop != null) {
                destination = lastStop.location.getName();
            }
        }

        return destination;
    }

    @Override
    public final int getDistance() {
        // Returns -1 when the journey carries no distance.
        return super.journey.getDist() == null ? -1 : super.journey.getDist().intValue();
    }

    @Override
    public final Stop getFirstStop() {
        // Needs at least two stops and a location reference on the first; the first stop gets only
        // departure times, while getLastStop gives the last stop only arrival times.
        if (super.journey.getStopL() != null && super.journey.getStopL().size() >= 2 && ((HCIJourneyStop) super.journey.getStopL().get(0)).getLocX() != null) {
            StopEventBuilder builder = new StopEventBuilder((HCIJourneyStop) super.journey.getStopL().get(0), super.common, super.journey.getApproxDelay());
            builder.withDeparture();
            return builder.build();
        } else {
            return null;
        }
    }

    @Override
    public final int getHeading() {
        return super.journey.getDirGeo();
    }

    @Override
    public final DateTime getJourneyDate() {
        return HciUtils.parseDate(super.journey.getDate());
    }

    @Override
    public final Stop getLastStop() {
        if (super.journey.getStopL() != null && super.journey.getStopL().size() >= 2
                && ((HCIJourneyStop) super.journey.getStopL().get(super.journey.getStopL().size() - 1)).getLocX() != null) {
            StopEventBuilder builder = new StopEventBuilder((HCIJourneyStop) super.journey.getStopL().get(super.journey.getStopL().size() - 1), super.common, super.journey.getApproxDelay());
            builder.withArrival();
            return builder.build();
        } else {
            return null;
        }
    }

    @Override
    public final HimMessage getMessage(int index) {
        return null;
    }

    @Override
    public final int getMessageCount() {
        // A missing message list counts as zero messages.
        List<HCIJourneyHimMsg> msgL = super.journey.getHimL();
        return msgL != null ? msgL.size() : 0;
    }

    @Override
    public final Stop getNextStop() {
        return this.getStopAt(2);
    }

    @Override
    public final JourneyPropertyList<OperationDays> getOperationDays() {
        return operationDays;
    }

    @Override
    public final String getOrigin() {
        Stop firstStop = this.getFirstStop();
        return firstStop != null ? firstStop.location.getName() : null;
    }

    @Override
    public final GeoPoint getPosition() {
        if (super.journey.getPos() == null) {
            return null;
        } else {
            // Y is passed as latitude and X as longitude, matching the latitude-first order used
            // for GeoPoint in getCurrentPos.
            return new GeoPoint(super.journey.getPos().getY().intValue(), super.journey.getPos().getX().intValue());
        }
    }

    @Override
    public final Stop getPreviousStop() {
        return this.getStopAt(1);
    }

    @Override
    public final boolean isBase() {
        // A missing isBase flag counts as false.
        return super.journey.getIsBase() != null && super.journey.getIsBase();
    }

    @Override
    public final void setTimeStampCreated(long timestamp) {
        this.timeStampCreated = timestamp;
    }
}
