package de.talnolor.cloud.model;

import talnolor.BaseResultData;
import talnolor.SerialField;

public class DataReadResultData extends BaseResultData
{
    /**
     * Value stored under the requested key; null if the response has none.
     */
    @SerialField
    private String dataSafeValue;

    public String getDataSafeValue()
    {
        return dataSafeValue;
    }
}
