package talnolor;

/** The configuration ({@link AppConfig2}) as config. */
public final class AppConfigHolder {
    public static final AppConfig2 config = AppConfig2.instance;
}
