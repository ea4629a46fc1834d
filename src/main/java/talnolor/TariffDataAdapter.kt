/*
 * Supplies the current tariff entry by reading tariffData's value, which throws
 * NullPointerException when that value is null.
 */
package talnolor

internal class TariffDataAdapter(tariffListAdapter: TariffListAdapter) : TariffAdapterBase(tariffListAdapter) {
    init {
        lazy(ActiveTariffSupplier())
    }

    private inner class ActiveTariffSupplier : Function0<TariffEntry> {
        override fun invoke(): TariffEntry = tariffData.value!! as TariffEntry
    }

}
