package de.talnolor.cloud.model;

import talnolor.SerialField;

public class LoginResultData extends AbstractLoginResultData
{
    /**
     * Null when the response carries no user object.
     */
    @SerialField
    private UserDto userDto;

    public UserDto getUserDto()
    {
        return userDto;
    }
}
