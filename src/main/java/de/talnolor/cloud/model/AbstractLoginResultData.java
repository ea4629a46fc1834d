/*
 * Holds the login fields that Gson fills from a response, shared by login and refresh results;
 * each field starts non-null, so a key missing from the response reads as an empty list or 0.
 */
package de.talnolor.cloud.model;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

public class AbstractLoginResultData
{
    @Expose
    private List<String> loggedInClients = new ArrayList<>();

    @Expose
    private Long serverTime = 0L;

    /**
     * Field initializers run in order, so this copies serverTime's starting value of 0L; both read
     * 0 when the response leaves them out.
     */
    @Expose
    private Long validUntil = serverTime;

    public List<String> getLoggedInClients()
    {
        return loggedInClients;
    }

    public Long getServerTime()
    {
        return serverTime;
    }

    public Long getValidUntil()
    {
        return validUntil;
    }
}
