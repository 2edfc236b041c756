package com.jalrenor.util;

/**
 * an item that can be collected by a cache once it has expired
 *
 */
public interface Expirable
{
    /**
     * time of expiration in milliseconds (System.currentTimeMillis())
     */
    public long TimeOfExpiration();

    /**
     * can this data be garbage collected, if being used, keep sitting on the sidelines
     */
    public boolean InUse();

    /**
     * True once past expiry; the cache still keeps the item while InUse is true.
     */
    public boolean IsExpired();
}
