/*
 * Refresh result that adds a validity state; it stays FALSE when the response omits it.
 */
package de.talnolor.cloud.model;

import com.google.gson.annotations.Expose;

public class RefreshLoginResultData extends AbstractLoginResultData
{
    @Expose
    private ValidType validType = ValidType.FALSE;

    public ValidType getValidType()
    {
        return validType;
    }
}
