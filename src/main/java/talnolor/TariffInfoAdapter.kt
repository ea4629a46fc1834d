package talnolor

import androidx.lifecycle.LiveData

class TariffInfoAdapter(tariffListAdapter: TariffListAdapter, tariffInfoBox: LiveData<RouteSection>) :
    TariffAdapterBase(tariffListAdapter) {

    /**
     * Reading the lazy value throws if tariffInfoBox holds no value yet.
     */
    init {
        // Lazy access to the current tariff info box value
        lazy { tariffInfoBox.value!! }
    }
}
