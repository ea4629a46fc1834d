/*
 * Request holding a validity string. The no-argument constructor passes 100 to the base and leaves
 * validity null; the other constructor passes its int on and stores the given string.
 */
package talnolor;

import de.talnolor.cloud.model.ValidType;

public final class ValidatedRequest extends BaseRequest {

    public String validity;

    public ValidatedRequest() {
        super(100);
        this.validity = null;
    }

    public ValidatedRequest(int i, ValidType validType, String str) {
        super(i);
        if (validType != null) {
            validType.toString();
        }
        this.validity = str;
    }

}
