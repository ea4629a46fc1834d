package talnolor

import kotlin.Unit as UnitResult

class StringCallback(@JvmField val owner: DateTimeFragment) : ResultFunction<String, UnitResult> {
    /**
     * Passes the input on to the owner; the result is always UnitResult.
     */
    override fun invoke(result: String): UnitResult {
        owner.handleInput(result)
        return UnitResult
    }
}
