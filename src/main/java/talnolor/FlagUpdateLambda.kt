package talnolor

import kotlin.Unit as UnitValue

class FlagUpdateLambda(private val adapter: ConnectionAdapter) : ResultFunction<Boolean, UnitValue> {

    override operator fun invoke(b: Boolean): UnitValue {
        val x = adapter.settings
        // Without settings the flag is dropped; otherwise it is stored and the settings are
        // reapplied.
        if (x != null) {
            x.flag = b
            adapter.applySettings(x)
        }
        return UnitValue
    }
}
