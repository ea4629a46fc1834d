/*
 * Reads the io.ktor.development system property once; only a case-insensitive "true" enables
 * development mode.
 */
package talnolor;

public final class KtorDevMode {
    public static final boolean IS_DEVELOPMENT;

    static {
        String property = System.getProperty("io.ktor.development");
        IS_DEVELOPMENT = property != null && Boolean.parseBoolean(property);
    }
}
