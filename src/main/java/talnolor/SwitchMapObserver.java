/*
 * LiveData observer that switches a MediatorLiveData between sources. Each input value is mapped
 * to a LiveData, and the mediator follows only the latest one. Values from that source are copied
 * into the result, and the previous source is detached whenever the mapping yields a different
 * object.
 */
package talnolor;

import androidx.arch.core.util.Function;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.Observer;

public final class SwitchMapObserver implements Observer<Object> {
    /**
     * The source the result follows now. It is null before the first change or after the mapper
     * returns null.
     */
    public LiveData<Object> current;
    public final Function mapper;
    public final MediatorLiveData result;

    public SwitchMapObserver(Function function, MediatorLiveData connectionsState) {
        this.mapper = function;
        this.result = connectionsState;
    }

    @Override
    public final void onChanged(Object obj) {
        LiveData liveData = (LiveData) this.mapper.apply(obj);
        LiveData<Object> previous = this.current;
        // When the mapper returns the same instance again, nothing changes. For example, A then A
        // keeps one subscription, while A then B removes A and adds B. Adding an already added
        // source with a new observer would make MediatorLiveData throw.
        if (previous != liveData) {
            if (previous != null) {
                this.result.removeSource(previous);
            }
            this.current = liveData;
            // A null mapping detaches the old source only, and the result keeps its last value.
            if (liveData != null) {
                this.result.addSource(liveData, new Observer<Object>() {
                    @Override
                    public final void onChanged(Object obj) {
                        SwitchMapObserver.this.result.setValue(obj);
                    }
                });
            }
        }
    }
}
