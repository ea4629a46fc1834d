package talnolor

import de.talnolor.trm.TrmService

/** The TRM service when no provider's is built in: it keeps the parameters and sends nothing. */
class DefaultTrmService : TrmService {
    val params = HashMap<String, String?>()

    override fun setTempParam(key: String, value: String?) {
        params[key] = value
    }
}
