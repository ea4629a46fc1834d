/*
 * Result of deleting a user; it adds no fields to BaseResultData.
 */
package de.talnolor.cloud.model;

import talnolor.BaseResultData;

public class UnregisterResultData extends BaseResultData
{

}
