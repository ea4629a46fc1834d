package talnolor

class LazyFactoryLambda(@JvmField val factory: ZeroArgFunction<out ConfiguredValue.Builder>) :
    ZeroArgFunction<ConfiguredValue> {
    /**
     * Each call builds a new ConfiguredValue from a freshly created builder.
     */
    override fun invoke() = ConfiguredValue(factory().build())
}
