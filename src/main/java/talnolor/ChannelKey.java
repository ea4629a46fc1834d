/*
 * AutoValue value type made of an int id, a String name and a long timestamp.
 */
package talnolor;

import com.google.auto.value.AutoValue;

@AutoValue
public abstract class ChannelKey {
    public abstract int getId();

    public abstract String getName();

    public abstract long getTimestamp();
}
