package talnolor;

/**
 * Resolves display strings from a string key or an integer id.
 */
public interface StringLookup {
    String resolveName(String str);
    String resolveTitle(Integer num);
    String resolveLabel(Integer num, String type);
    String resolveCode(Integer num);
}
