package de.talnolor.cloud.model;

import talnolor.SerialField;

public class RefreshLoginResultData extends AbstractLoginResultData
{
    /**
     * Starts as FALSE, not null, unless deserialization sets it.
     */
    @SerialField
    private ValidType validType = ValidType.FALSE;

    public ValidType getValidType()
    {
        return validType;
    }
}
