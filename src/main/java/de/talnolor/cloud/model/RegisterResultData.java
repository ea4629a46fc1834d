/*
 * Registration result carrying the user profile data from the response.
 */
package de.talnolor.cloud.model;

import talnolor.BaseResultData;
import com.google.gson.annotations.Expose;

public class RegisterResultData extends BaseResultData
{
    @Expose
    private UserDto userDto;

    public UserDto getUserDto()
    {
        return userDto;
    }
}
