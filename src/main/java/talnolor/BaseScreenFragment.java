/*
 * Abstract fragment base that constructs its BinderBase parent with a null argument.
 */
package talnolor;

public abstract class BaseScreenFragment extends BinderBase implements BinderInterface {

    public static final int DEFAULT_FLAGS = 0;

    protected BaseScreenFragment() {
        super(null);
    }

}
