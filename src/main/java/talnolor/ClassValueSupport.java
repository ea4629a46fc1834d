package talnolor;

public final class ClassValueSupport {
    public static final boolean CLASS_VALUE_AVAILABLE;

    static {
        Object result;
        try {
            result = Class.forName("java.lang.ClassValue");
        } catch(Throwable e) {
            result = CoroutineUtils.createFailure(e);
        }
        if (!(result instanceof Outcome.Failure)) {
            result = Boolean.TRUE;
        }
        CLASS_VALUE_AVAILABLE = ((Boolean) (result instanceof Outcome.Failure ? Boolean.FALSE : result)).booleanValue();
    }
}
