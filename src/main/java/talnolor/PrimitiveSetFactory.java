/*
 * Adapts a Tink KeyTypeManager to the KeyManagerRegistry.KeyManagerContainer interface and builds
 * a new KeyManagerImpl on every request. getHandler turns the IllegalArgumentException that
 * constructing KeyManagerImpl can throw for an unsupported primitive class into a
 * GeneralSecurityException. getPrimaryHandler uses the manager's primaryClass instead of a
 * caller-given class. The supported primitive classes are the key set of the manager's factories
 * map.
 */
package talnolor;

import com.google.crypto.tink.KeyManagerImpl;
import com.google.crypto.tink.KeyManagerRegistry;
import com.google.crypto.tink.internal.KeyTypeManager;

import java.security.GeneralSecurityException;
import java.util.Set;

public final class PrimitiveSetFactory implements KeyManagerRegistry.KeyManagerContainer {
    public final KeyTypeManager primitiveSet;

    public PrimitiveSetFactory(KeyTypeManager primitiveSet) {
        this.primitiveSet = primitiveSet;
    }

    @Override // talnolor.HandlerRegistry.Container
    public final KeyManagerImpl getHandler(Class cls) throws GeneralSecurityException {
        try {
            return new KeyManagerImpl<>(this.primitiveSet, cls);
        }
        catch (IllegalArgumentException e) {
            throw new GeneralSecurityException("Primitive type not supported", e);
        }
    }

    @Override // talnolor.HandlerRegistry.Container
    public final KeyManagerImpl getPrimaryHandler() {
        KeyTypeManager primitiveSet = this.primitiveSet;
        return new KeyManagerImpl<>(primitiveSet, primitiveSet.primaryClass);
    }

    @Override // talnolor.HandlerRegistry.Container
    public final Class<?> getSourceClass() {
        // Gives the wrapped manager's runtime class, not the class of this container.
        return this.primitiveSet.getClass();
    }

    @Override // talnolor.HandlerRegistry.Container
    public final Set<Class<?>> getPrimitiveClasses() {
        return this.primitiveSet.factories.keySet();
    }
}
