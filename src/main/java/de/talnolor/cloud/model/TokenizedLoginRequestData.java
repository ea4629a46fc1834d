package de.talnolor.cloud.model;

/**
 * A login by a token instead of user and password; each subclass's builder puts the token in its own
 * field (userToken or loginToken).
 */
public class TokenizedLoginRequestData extends MobileRequestData
{
    public static abstract class Builder extends MobileRequestData.Builder<TokenizedLoginRequestData, Builder>
    {
        public Builder(TokenizedLoginRequestData data)
        {
            super(data);
        }

        public abstract Builder setToken(String token);
    }
}
