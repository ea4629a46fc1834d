/*
 * User profile as Gson reads it from login and register results. The id, organisation fields and
 * validType have defaults, so absent keys read as -1, empty strings and FALSE. pushUser and rights
 * are kept as Gson JsonObject trees, and their getters turn them into org.json JSONObject values
 * by reparsing the tree's text.
 */
package de.talnolor.cloud.model;

import com.google.gson.JsonObject;
import com.google.gson.annotations.Expose;

import org.json.JSONObject;

public class UserDto
{
    @Expose
    private Integer id = -1;

    @Expose
    private String organisation = "";

    @Expose
    private String organisationId = "";

    @Expose
    private ProfilePicture profilePicture;

    @Expose
    private JsonObject pushUser;

    @Expose
    private JsonObject rights;

    @Expose
    private String userToken;

    @Expose
    private String username;

    @Expose
    private ValidType validType = ValidType.FALSE;

    public Integer getId()
    {
        return this.id;
    }

    public String getOrganisation()
    {
        return this.organisation;
    }

    public String getOrganisationId()
    {
        return this.organisationId;
    }

    public ProfilePicture getProfilePicture()
    {
        return this.profilePicture;
    }

    public JSONObject getPushUser()
    {
        try
        {
            // An absent field returns null rather than an empty object, so callers can tell a
            // missing value from one that failed to parse.
            if (pushUser == null)
            {
                return null;
            }

            return new JSONObject(pushUser.toString());
        }
        catch (Exception ex)
        {
            // A parse failure yields an empty JSONObject instead of throwing.
            return new JSONObject();
        }
    }

    public JSONObject getRights()
    {
        try
        {
            // Same null and failure handling as getPushUser.
            if (rights == null)
            {
                return null;
            }

            return new JSONObject(rights.toString());
        }
        catch (Exception ex)
        {
            return new JSONObject();
        }
    }

    public String getUserToken()
    {
        return this.userToken;
    }

    public String getUsername()
    {
        return this.username;
    }

    public ValidType getValidType()
    {
        return this.validType;
    }
}
