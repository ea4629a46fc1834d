/*
 * Writes the Boolean into the adapter's settings and reapplies them, or does nothing when settings
 * is null.
 */
package talnolor


class FlagUpdateLambda(private val adapter: ConnectionAdapter) : ResultFunction<Boolean, Unit> {

    override operator fun invoke(b: Boolean): Unit {
        val x = adapter.settings
        if (x != null) {
            x.flag = b
            adapter.applySettings(x)
        }
        return Unit
    }
}
