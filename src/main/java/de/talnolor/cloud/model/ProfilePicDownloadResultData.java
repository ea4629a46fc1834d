/*
 * Profile picture result that adds a download URL to the inherited error entries.
 */
package de.talnolor.cloud.model;

import com.google.gson.annotations.Expose;

public class ProfilePicDownloadResultData extends ProfilePicResultData
{
    public String getDownloadUrl()
    {
        return this.downloadUrl;
    }

    @Expose
    public String downloadUrl;
}
