/*
 * AutoValue type that bundles an Android Context, a title and two Clock values; AutoValue
 * generates the implementation, including equals and hashCode.
 */
package talnolor;

import android.content.Context;

import com.google.android.datatransport.runtime.time.Clock;
import com.google.auto.value.AutoValue;

@AutoValue
public abstract class ContextInfo {
    public abstract Context getContext();

    public abstract String getTitle();

    public abstract Clock getFirstValue();

    public abstract Clock getSecondValue();
}
