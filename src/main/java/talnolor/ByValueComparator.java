/*
 * Orders ValueHolder objects by their value fields, compared as Comparable through Kotlin's
 * compareValues, which puts null first.
 */
package talnolor;

import java.util.Comparator;

public final class ByValueComparator<T> implements Comparator<ValueHolder> {
    @Override
    public final int compare(ValueHolder first, ValueHolder second) {
        return kotlin.comparisons.ComparisonsKt.compareValues((Comparable) first.value, (Comparable) second.value);
    }
}
