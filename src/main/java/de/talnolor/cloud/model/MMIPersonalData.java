/*
 * Holds the user's personal data as plain strings, one private field per item with a getter and a
 * setter each. Every field carries Gson's @Expose, so a Gson built to skip fields without that
 * mark still reads and writes all nine, under the field names themselves.
 */
package de.talnolor.cloud.model;

import com.google.gson.annotations.Expose;

/**
 * The user's personal data in the data safe (key "personalData"); dateOfBirth is yyyy-MM-dd, "" when
 * none was given.
 */
public class MMIPersonalData implements Cloudable
{
    @Expose
    private String firstName;

    @Expose
    private String lastName;

    @Expose
    private String dateOfBirth;

    @Expose
    private String streetAndHouseNumber;

    @Expose
    private String postCode;

    @Expose
    private String city;

    @Expose
    private String country;

    @Expose
    private String telephoneNumber;

    /**
     * The accessors are getMKaart and setMKaart, but Gson goes by the field, so the JSON key is
     * mKaart.
     */
    @Expose
    private String mKaart;

    /**
     * Getters return the stored value as is; a field that was never set or was absent from the
     * JSON yields null.
     */
    public String getFirstName()
    {
        return firstName;
    }

    public void setFirstName(String firstName)
    {
        this.firstName = firstName;
    }

    public String getLastName()
    {
        return lastName;
    }

    public void setLastName(String lastName)
    {
        this.lastName = lastName;
    }

    public String getDateOfBirth()
    {
        return dateOfBirth;
    }

    /**
     * Nothing checks the yyyy-MM-dd form: any string, empty or null, is stored as given.
     */
    public void setDateOfBirth(String dateOfBirth)
    {
        this.dateOfBirth = dateOfBirth;
    }

    public String getStreetAndHouseNumber()
    {
        return streetAndHouseNumber;
    }

    public void setStreetAndHouseNumber(String streetAndHouseNumber)
    {
        this.streetAndHouseNumber = streetAndHouseNumber;
    }

    public String getPostCode()
    {
        return postCode;
    }

    public void setPostCode(String postCode)
    {
        this.postCode = postCode;
    }

    public String getCity()
    {
        return city;
    }

    public void setCity(String city)
    {
        this.city = city;
    }

    public String getCountry()
    {
        return country;
    }

    public void setCountry(String country)
    {
        this.country = country;
    }

    public String getTelephoneNumber()
    {
        return telephoneNumber;
    }

    public void setTelephoneNumber(String telephoneNumber)
    {
        this.telephoneNumber = telephoneNumber;
    }

    public String getMKaart()
    {
        return mKaart;
    }

    public void setMKaart(String mKaart)
    {
        this.mKaart = mKaart;
    }
}
