/*
 * Wraps a string whose expiration time is set when it is created or reinitialized, as the current
 * time plus a lifetime that all instances share through a static field. It never reports itself in
 * use, so a cache may drop it once it has expired.
 */
package com.jalrenor.util;

// will add to cache until it expires according to time of expiration

public class ExpirableString implements Expirable
{

    private static long MAX_LIFE = 0;
    private static long MIN_LIFE = 1;

    private static long TOTAL_COUNT;
    private static long TOTAL_TIME;

    String m_data;
    long m_expiration;

    public ExpirableString (String data)
    {
        ReInit (data);
    }

    public void ReInit (String data)
    {
        m_data = data;
        // The shared lifetime is read only here, so a later change affects only objects created or
        // reinitialized after it. With the default of 0, the object counts as expired as soon as
        // the clock passes its creation millisecond.
        m_expiration = System.currentTimeMillis() + MAX_LIFE;
    }

    public String toString ()
    {
        return m_data;
    }

    public long TimeOfExpiration ()
    {
        return m_expiration;
    }

    public static void MinStaticExpirationDuration (long t)
    {
        MIN_LIFE = t;
        if (MAX_LIFE < MIN_LIFE)
            MAX_LIFE = MIN_LIFE;
    }

    public static synchronized void setStaticExpirationDuration (long t)
    {
        MAX_LIFE = t;
    }

    public static long GetStaticExpirationDuration ()
    {
        return MAX_LIFE;
    }

    public void SetExpirationDuration (long t)
    {
        // Although this is an instance method, it changes the static lifetime that all instances
        // share.
        MAX_LIFE = t;
    }

    public boolean InUse ()
    {
        return false;
    }

    public boolean IsExpired ()
    {
        return (System.currentTimeMillis() > m_expiration);
    }
}
