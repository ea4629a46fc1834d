/*
 * Profile picture reference that holds only the image URL.
 */
package de.talnolor.cloud.model;

import com.google.gson.annotations.Expose;

public class ProfilePicture
{
    @Expose
    private String url;

    public String getUrl()
    {
        return url;
    }
}
