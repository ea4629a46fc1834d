/*
 * Each invocation calls the factory again, builds the result and wraps it.
 */
package talnolor

class LazyFactoryLambda(@JvmField val factory: Function0<out ConfiguredValue.Builder>) :
    Function0<ConfiguredValue> {
    override fun invoke() = ConfiguredValue(factory().build())
}
