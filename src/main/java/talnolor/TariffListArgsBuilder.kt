package talnolor

import android.os.Bundle

/** The arguments of a tariff list screen for a connection. */
class TariffListArgsBuilder {
    val args = Bundle()

    fun setConnection(connection: Connection) {
        args.putString(TariffListScreen.EXTRA_CONNECTION, SerializationConverters.connectionToString(connection))
    }
}
