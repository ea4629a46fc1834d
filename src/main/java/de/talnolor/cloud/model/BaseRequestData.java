package de.talnolor.cloud.model;

import com.google.gson.annotations.Expose;

/**
 * Common request fields; every request type extends this and fills them through its own builder.
 */
public class BaseRequestData
{
    /**
     * S is the concrete builder itself, so inherited setters return the subclass builder and a
     * chain can go on with that builder's own setters.
     */
    public static abstract class Builder<T extends BaseRequestData, S extends Builder<T, S>>
    {
        public T data;

        public Builder(T data)
        {
            this.data = data;
        }

        /**
         * Upcast to BaseRequestData so the private fields below are reachable; they cannot be
         * accessed through the type variable T.
         */
        private BaseRequestData getData()
        {
            return data;
        }

        /**
         * Builds the instance of T data
         * @return the built data
         */
        public T create()
        {
            // Returns the same instance, not a copy, so setters called afterwards still change it.
            return data;
        }

        /**
         * Sets the inter version
         * @param interVersion inter version
         * @return instance of the current builder
         */
        public S setInterVersion(Integer interVersion)
        {
            getData().interVersion = interVersion;
            return getThis();
        }

        /**
         * Sets the user platform
         * @param platform user platform
         * @return instance of the current builder
         */
        public S setPlatform(String platform)
        {
            getData().platform = platform;
            return getThis();
        }

        /**
         * Sets the application name
         * @param swName application name
         * @return instance of the current builder
         */
        public S setSwName(String swName)
        {
            getData().swName = swName;
            return getThis();
        }

        /**
         * Sets the application version
         * @param swVersion application version
         * @return instance of the current builder
         */
        public S setSwVersion(String swVersion)
        {
            getData().swVersion = swVersion;
            return getThis();
        }

        /**
         * Sets the device id
         * @param dId device id
         * @return instance of the current builder
         */
        public S setdId(String dId)
        {
            getData().dId = dId;
            return getThis();
        }

        /**
         * Each concrete builder returns itself here, which gives the setters their S result.
         */
        public abstract S getThis();
    }

    @Expose
    private Integer interVersion;
    @Expose
    private String platform;
    @Expose
    private String swName;
    @Expose
    private String swVersion;
    @Expose
    private String dId;
}
