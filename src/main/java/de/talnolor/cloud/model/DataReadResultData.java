/*
 * Result of a data safe lookup, carrying the stored value as a string.
 */
package de.talnolor.cloud.model;

import talnolor.BaseResultData;
import com.google.gson.annotations.Expose;

public class DataReadResultData extends BaseResultData
{
    @Expose
    private String dataSafeValue;

    public String getDataSafeValue()
    {
        return dataSafeValue;
    }
}
