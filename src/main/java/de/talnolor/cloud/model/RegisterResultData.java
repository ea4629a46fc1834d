package de.talnolor.cloud.model;

import talnolor.BaseResultData;
import talnolor.SerialField;

public class RegisterResultData extends BaseResultData
{
    @SerialField
    private UserDto userDto;

    public UserDto getUserDto()
    {
        return userDto;
    }
}
