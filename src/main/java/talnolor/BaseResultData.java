package talnolor;

import com.google.gson.annotations.Expose;

/**
 * What every cloud response part holds: the server's status, 0 for success. A part without it reads
 * as null.
 */
public class BaseResultData {
    @Expose
    private Integer status;

    public Integer getStatus() {
        return status;
    }
}
