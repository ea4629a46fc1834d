/*
 * Gson object constructor that creates instances by calling a given constructor with no arguments.
 * It turns each reflection failure into an exception that names the constructor.
 */
package talnolor;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

public final class ConstructorFactory implements com.google.gson.internal.ObjectConstructor<Object> {
    public final Constructor constructor;

    public ConstructorFactory(Constructor constructor) {
        this.constructor = constructor;
    }

    @Override
    public final Object construct() {
        try {
            // A null varargs array counts as zero arguments, so this works only for a constructor
            // that takes none.
            return this.constructor.newInstance(null);
        } catch (InstantiationException e) {
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append("Failed to invoke ");
            stringBuilder.append(this.constructor);
            stringBuilder.append(" with no args");
            throw new RuntimeException(stringBuilder.toString(), e);
        } catch (InvocationTargetException e) {
            // The exception thrown by the constructor itself is used as the cause, not the
            // reflection wrapper around it.
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append("Failed to invoke ");
            stringBuilder.append(this.constructor);
            stringBuilder.append(" with no args");
            throw new RuntimeException(stringBuilder.toString(), e.getTargetException());
        } catch (IllegalAccessException e) {
            // An access failure becomes an AssertionError, not the RuntimeException used for the
            // other two cases.
            throw new AssertionError(e);
        }
    }
}
