/*
 * Picture limits read from a response; the int limits read 0 when the response omits them, and
 * allowedFileTypes stays null in that case.
 */
package de.talnolor.cloud.model;

import com.google.gson.annotations.Expose;

public class PictureConstraints
{
    @Expose
    private int maxHeight;

    @Expose
    private int maxWidth;

    @Expose
    private int maxSize;

    @Expose
    private String[] allowedFileTypes;

    public int getMaxHeight()
    {
        return maxHeight;
    }

    public int getMaxWidth()
    {
        return maxWidth;
    }

    public int getMaxSize()
    {
        return maxSize;
    }
}
