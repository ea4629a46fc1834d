/*
 * Journey identity built from four abstract parts: first stop time, last stop time, id and name.
 * equals compares all four, and hashCode uses the same values, so any two JourneyKey subclasses
 * with matching parts are equal.
 */
package talnolor;

public abstract class JourneyKey {
    @Override
    public final boolean equals(Object object) {
        if (!(object instanceof JourneyKey)) {
            return false;
        }
        JourneyKey other = (JourneyKey) object;
        DateTime firstStop = getFirstStop();
        DateTime otherFirstStop = other.getFirstStop();
        // Stop times compare by their int form, with a null stop counted as -1, so two null first
        // stops match.
        if ((firstStop != null ? firstStop.toInt() : -1) != (otherFirstStop != null ? otherFirstStop.toInt() : -1)) {
            return false;
        }
        DateTime lastStop = getLastStop();
        DateTime otherLastStop = other.getLastStop();
        if ((lastStop != null ? lastStop.toInt() : -1) != (otherLastStop != null ? otherLastStop.toInt() : -1)) {
            return false;
        }
        // Ids match when they are the same reference, including both null, or equal by equals;
        // names follow the same rule below.
        if (getId() != other.getId() && (getId() == null || !getId().equals(other.getId()))) {
            return false;
        }
        if (getName() != other.getName()) {
            return getName() != null && getName().equals(other.getName());
        }
        return true;
    }

    /** Of the same values as equals, so equal keys find each other in hash maps and sets. */
    @Override
    public final int hashCode() {
        DateTime firstStop = getFirstStop();
        DateTime lastStop = getLastStop();
        return java.util.Objects.hash(firstStop != null ? firstStop.toInt() : -1, lastStop != null ? lastStop.toInt() : -1, getId(), getName());
    }

    public abstract String getId();

    public abstract String getName();

    public abstract DateTime getFirstStop();

    public abstract DateTime getLastStop();
}
