/*
 * Result of a password change, exposing the user token the response returns.
 */
package de.talnolor.cloud.model;

import talnolor.BaseResultData;
import com.google.gson.annotations.Expose;

public class ChangePasswordResultData extends BaseResultData
{
    @Expose
    private String userToken;

    public String getUserToken()
    {
        return userToken;
    }
}
