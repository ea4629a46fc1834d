/*
 * Value object naming a character encoding. The constructor rejects a null name, equals compares
 * names exactly and case-sensitively, and hashCode is built from the name alone, so equal
 * encodings hash alike.
 */
package talnolor;

/**
 * Specifies a character encoding name (e.g. 'utf-8').
 */
public final class Encoding {
    public final String name;

    /**
     * @param name name of the encoding.
     */
    public Encoding(final String name) {
        if (name == null) {
            throw new NullPointerException("name is null");
        }
        this.name = name;
    }

    @Override 
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof Encoding)) {
            return false;
        }
        return name.equals(((Encoding) obj).name);
    }

    @Override 
    public final int hashCode() {
        return name.hashCode() ^ 0xf4243;
    }

    @Override
    public final String toString() {
        return "Encoding{name=\"" + name + "\"}";
    }
}
