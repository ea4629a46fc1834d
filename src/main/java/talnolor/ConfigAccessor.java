package talnolor;

/**
 * The configuration ({@link AppConfig2}) as INSTANCE and config, and getBoolean on it. Constructed with a
 * kind and a target it is also the station table request's config-bound dispatcher (kind 1 with the
 * RequestStateStore), whose actions RequestController runs.
 */
public final class ConfigAccessor {
    public static final AppConfig2 INSTANCE = AppConfig2.instance, config = INSTANCE;

    public final int kind;
    public final Object target;

    public ConfigAccessor(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    public static boolean getBoolean(String key, boolean def) {
        return INSTANCE.getBoolean(key, def);
    }
}
