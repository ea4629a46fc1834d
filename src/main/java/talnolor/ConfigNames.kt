package talnolor

/* Other names the code reads the one configuration, AppConfig2, under (its statics instance, config,
   current, INSTANCE, settings, f, properties are the same object). */
typealias AppConfig = AppConfig2
typealias IConfig = AppConfig2
typealias ConfigManager = AppConfig2
typealias GlobalConfig = AppConfig2
typealias FeatureConfig = AppConfig2
typealias FeatureSettings = AppConfig2

/** Whether content of servers older than HCI 1.5 (their legacy content) is shown. */
object ContentSettings {
    @JvmField
    val legacyContentEnabled = AppConfig2.instance.getBoolean("LEGACY_CONTENT_ENABLED", false)
}
