/*
 * Holds a value and three companion objects whose types depend on the constructor used. The String
 * constructor creates three EventLiveData instances, and the no-argument one creates ValueHolder,
 * SparseArray and PendingQueue instances.
 */
package talnolor;

import android.util.SparseArray;

public final class ViewModelHolder {

    public Object value;
    public final Object liveData;
    public final Object sparseValues;
    public final Object pending;

    public ViewModelHolder(String value) {

        super();
        this.value = value;
        this.liveData = new EventLiveData<>();
        this.sparseValues = new EventLiveData<>();
        this.pending = new EventLiveData<>();
        // When REQUEST_NOW_SETS_NOW_MODE is false (the default is true), pending starts with
        // DateTime(0) posted to it.
        if (!AppConfig2.instance.getBoolean("REQUEST_NOW_SETS_NOW_MODE", true))
            ((EventLiveData) this.pending).postValue(new DateTime(0));
    }

    public ViewModelHolder() {

        super();
        this.value = new ValueHolder<>();
        this.sparseValues = new SparseArray<>();
        this.pending = new PendingQueue<>();
        this.liveData = new ValueHolder<>();
    }
}
