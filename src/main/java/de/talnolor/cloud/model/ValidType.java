/*
 * Validity states a login can report. Each constant's value equals its serialized name, so Gson
 * maps JSON strings by SerializedName while fromValue looks them up in a map built once when the
 * enum initializes. toString returns the same text.
 */
package de.talnolor.cloud.model;

import com.google.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.Map;

public enum ValidType
{
    @SerializedName("TRUE")
    TRUE("TRUE"),
    @SerializedName("WARNING")
    WARNING("WARNING"),
    @SerializedName("PASSWORD_EXPIRED")
    PASSWORD_EXPIRED("PASSWORD_EXPIRED"),
    @SerializedName("SOFTWARE_EXPIRED")
    SOFTWARE_EXPIRED("SOFTWARE_EXPIRED"),
    @SerializedName("LOGIN_LIMIT_REACHED")
    LOGIN_LIMIT_REACHED("LOGIN_LIMIT_REACHED"),
    @SerializedName("FALSE")
    FALSE("FALSE");

    private final String value;
    private final static Map<String, ValidType> constants = new HashMap<String, ValidType>();

    /**
     * The enum's static block runs after every constant is built, so values() is complete; the
     * keys never clash because each value differs.
     */
    static
    {
        for (ValidType c : values())
        {
            constants.put(c.value, c);
        }
    }

    ValidType(String value)
    {
        this.value = value;
    }

    @Override
    public String toString()
    {
        return this.value;
    }

    public static ValidType fromValue(String value)
    {
        ValidType constant = constants.get(value);
        // Lookup is exact, and unknown or null text throws. For example fromValue("WARNING")
        // returns WARNING, while fromValue("warning") finds no entry and throws
        // IllegalArgumentException.
        if (constant == null)
        {
            throw new IllegalArgumentException(value);
        }
        else
        {
            return constant;
        }
    }
}
