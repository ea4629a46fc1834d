package talnolor;

import java.security.GeneralSecurityException;
import java.util.Set;

public final class PrimitiveSetFactory implements HandlerRegistry.Container {
    public final PrimitiveSource primitiveSet;

    public PrimitiveSetFactory(PrimitiveSource primitiveSet) {
        this.primitiveSet = primitiveSet;
    }

    @Override // talnolor.HandlerRegistry.Container
    public final PrimitiveHandler getHandler(Class cls) throws GeneralSecurityException {
        // An IllegalArgumentException from the handler constructor is rethrown as
        // GeneralSecurityException, so callers catch one checked type and keep the cause.
        try {
            return new PrimitiveHandler<>(this.primitiveSet, cls);
        }
        catch (IllegalArgumentException e) {
            throw new GeneralSecurityException("Primitive type not supported", e);
        }
    }

    @Override // talnolor.HandlerRegistry.Container
    public final PrimitiveHandler getPrimaryHandler() {
        PrimitiveSource primitiveSet = this.primitiveSet;
        // The primary handler is always built for the source's primaryClass.
        return new PrimitiveHandler<>(primitiveSet, primitiveSet.primaryClass);
    }

    @Override // talnolor.HandlerRegistry.Container
    public final Class<?> getSourceClass() {
        // This is the runtime class of the source object, not of any primitive.
        return this.primitiveSet.getClass();
    }

    @Override // talnolor.HandlerRegistry.Container
    public final Set<Class<?>> getPrimitiveClasses() {
        // Lists exactly the classes that have a factory registered.
        return this.primitiveSet.factories.keySet();
    }
}
