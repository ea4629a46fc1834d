package de.talnolor.cloud.model;

import talnolor.BaseResultData;
import talnolor.SerialField;

public class ChangePasswordResultData extends BaseResultData
{
    /**
     * No default, so it stays null unless the response carries a token.
     */
    @SerialField
    private String userToken;

    public String getUserToken()
    {
        return userToken;
    }
}
