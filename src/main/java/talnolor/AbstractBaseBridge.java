/*
 * Base type that is both a binder base and a listener.
 */
package talnolor;

public abstract class AbstractBaseBridge extends BinderBase implements Listener {

    public static final int FLAGS_NONE = 0;

    protected AbstractBaseBridge() {
        super(null);
    }
}
