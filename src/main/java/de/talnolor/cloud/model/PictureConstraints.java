package de.talnolor.cloud.model;

import talnolor.SerialField;

public class PictureConstraints
{
    @SerialField
    private int maxHeight;

    @SerialField
    private int maxWidth;

    @SerialField
    private int maxSize;

    /**
     * Has no getter, unlike the int limits; those start at 0 when unset.
     */
    @SerialField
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
