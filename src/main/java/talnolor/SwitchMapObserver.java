package talnolor;

import androidx.lifecycle.LiveData;

public final class SwitchMapObserver implements ValueObserver<Object> {
    public LiveData<Object> current;
    public final Function2 mapper;
    public final ConnectionsState result;

    public SwitchMapObserver(Function2 function, ConnectionsState connectionsState) {
        this.mapper = function;
        this.result = connectionsState;
    }

    /**
     * Only one mapped source feeds result at a time: the previous one is removed before the new
     * one is added. The same LiveData keeps its subscription; null only detaches.
     */
    @Override
    public final void onChanged(Object obj) {
        LiveData liveData = (LiveData) this.mapper.apply(obj);
        LiveData<Object> previous = this.current;
        if (previous != liveData) {
            if (previous != null) {
                this.result.removeSource(previous);
            }
            this.current = liveData;
            if (liveData != null) {
                this.result.addSource(liveData, new ValueObserver<Object>() {
                    @Override
                    public final void onChanged(Object obj) {
                        SwitchMapObserver.this.result.setValue(obj);
                    }
                });
            }
        }
    }
}
