/*
 * Caches the processor count once, when the class is first loaded.
 */
package talnolor;

public final class ProcessorInfo {
    public static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();
}
