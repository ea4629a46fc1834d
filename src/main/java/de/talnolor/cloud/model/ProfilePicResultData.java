/*
 * Base result for profile picture calls, carrying an array of error entries, each with a code and
 * a message; the array stays null when the response has none.
 */
package de.talnolor.cloud.model;

import talnolor.BaseResultData;
import com.google.gson.annotations.Expose;

public class ProfilePicResultData extends BaseResultData
{
    @Expose
    public UploadError[] errors;

    public UploadError[] getErrors()
    {
        return errors;
    }

    public class UploadError
    {
        @Expose
        public int code;
        @Expose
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
