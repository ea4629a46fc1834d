/*
 * AutoValue value type holding client info and a token type, either UNKNOWN or ANDROID_FIREBASE.
 */
package talnolor;

import com.google.auto.value.AutoValue;

@AutoValue
public abstract class TokenInfo {

    public enum TokenType {
        UNKNOWN,
        ANDROID_FIREBASE
    }

    public abstract com.google.android.datatransport.cct.internal.AndroidClientInfo getSubscription();

    public abstract TokenType getType();
}
