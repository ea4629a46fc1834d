package de.talnolor.cloud.model;

import talnolor.SerialField;

public class ProfilePicture
{
    /**
     * No default, so it stays null when the response has no url.
     */
    @SerialField
    private String url;

    public String getUrl()
    {
        return url;
    }
}
