package de.talnolor.cloud.model;

import talnolor.BaseResultData;
import talnolor.SerialField;

public class ProfilePicResultData extends BaseResultData
{
    @SerialField
    public UploadError[] errors;

    public UploadError[] getErrors()
    {
        return errors;
    }

    /**
     * Inner, not static, so every UploadError needs an enclosing ProfilePicResultData instance to
     * be created.
     */
    public class UploadError
    {
        @SerialField
        public int code;
        @SerialField
        public String message;

        public int getCode()
        {
            return code;
        }

        public String getMessage()
        {
            return message;
        }
    }
}
