package talnolor

import androidx.lifecycle.MutableLiveData

/** A tariff entry's buy link, under the name the click listeners and adapters use. */
typealias TariffEntry = ConnectionItem

/** The data of a tariff list: the tariff entry or tariff info box it shows. */
class TariffListAdapter {
    val tariffData = MutableLiveData<Any>()
}

/** A part of a tariff list that reads the list's data. */
open class TariffAdapterBase(val tariffListAdapter: TariffListAdapter) {
    val tariffData get() = tariffListAdapter.tariffData
}
