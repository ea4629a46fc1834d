/*
 * Final subclass of SizedBase that adds nothing and only passes its int to the base constructor.
 */
package talnolor;

public final class SizedWrapper extends SizedBase {
    public SizedWrapper(int paramInt) {
        super(paramInt);
    }
}
