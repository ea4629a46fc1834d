package de.talnolor.cloud.model;

/**
 * A value kept in the cloud's data safe as JSON (e.g. the personal data).
 */
public interface Cloudable
{
}
