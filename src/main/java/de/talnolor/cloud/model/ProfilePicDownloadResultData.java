package de.talnolor.cloud.model;

import talnolor.SerialField;

public class ProfilePicDownloadResultData extends ProfilePicResultData
{
    public String getDownloadUrl()
    {
        return this.downloadUrl;
    }

    /**
     * Public, so it can be read directly as well as through getDownloadUrl.
     */
    @SerialField
    public String downloadUrl;
}
