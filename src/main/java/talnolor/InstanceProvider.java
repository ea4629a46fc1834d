/*
 * ValueProvider that returns SharedValues.VALUE on every get; SingletonHolder.INSTANCE is its one
 * shared instance.
 */
package talnolor;

public final class InstanceProvider implements ValueProvider {

    @Override
    public final Object get() {
        return SharedValues.VALUE;
    }

    public static final class SingletonHolder {
        public static final InstanceProvider INSTANCE = new InstanceProvider();
    }
}
