/*
 * AutoValue value type bundling a coordinate, a status and a time in milliseconds.
 */
package talnolor;

import com.google.auto.value.AutoValue;

@AutoValue
public abstract class LocationUpdate {
    public abstract Coordinate getLocation();

    public abstract Status getStatus();

    public abstract long getTimeMillis();
}
