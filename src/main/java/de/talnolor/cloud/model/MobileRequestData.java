package de.talnolor.cloud.model;

import com.google.gson.annotations.Expose;

public class MobileRequestData extends BaseRequestData
{
    /**
     * Adds clientName and mobile on top of the base fields; S keeps the concrete builder as the
     * setters' return type.
     */
    public static abstract class Builder<T extends MobileRequestData,
            S extends BaseRequestData.Builder<T, S>> extends BaseRequestData.Builder<T, S>
    {
        public Builder(T data)
        {
            super(data);
        }

        /**
         * The cast always succeeds since T extends MobileRequestData; it is needed to reach the
         * private fields here.
         */
        private MobileRequestData getData()
        {
            return (MobileRequestData)this.data;
        }

        /**
         * Sets the client name
         * @param clientName client name
         * @return instance of the current builder
         */
        public S setClientName(String clientName)
        {
            getData().clientName = clientName;
            return getThis();
        }

        /**
         * Sets the if it is a mobile device
         * @param mobile setting if it is a mobile device
         * @return instance of current builder
         */
        public S setMobile(Boolean mobile)
        {
            getData().mobile = mobile;
            return getThis();
        }
    }

    @Expose
    private String clientName;

    @Expose
    private Boolean mobile;
}
