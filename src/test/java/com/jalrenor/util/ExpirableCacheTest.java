/*
 * Exercises ExpirableCache with JUnit: the insertion rules and count limit, the background
 * collector that drops expired entries not in use, and Clear, WakeUp, Stop and Restart. Each test
 * keeps its cache in one field so the After method can stop its collector, and the shared string
 * lifetime is set to a minute before each test and reset to zero after it.
 */
package com.jalrenor.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Enumeration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class ExpirableCacheTest
{
    /** An entry that expired long ago but is still in use. */
    static class HeldEntry implements Expirable
    {
        public long TimeOfExpiration ()
        {
            // Expiry time zero is long past, so only InUse keeps the collector and a full Insert
            // from dropping this entry.
            return 0;
        }

        public boolean InUse ()
        {
            return true;
        }

        public boolean IsExpired ()
        {
            return true;
        }
    }

    /**
     * Set by each test so stopAndReset can stop the collector thread it started.
     */
    private ExpirableCache cache;

    @Before
    public void longLifetime ()
    {
        // A minute is long enough that strings made by a test do not expire unless the test
        // shortens the lifetime.
        ExpirableString.setStaticExpirationDuration(60000);
    }

    @After
    public void stopAndReset ()
    {
        if (cache != null)
            cache.Stop();
        // The lifetime is static, so it is reset to keep one test's value out of the next.
        ExpirableString.setStaticExpirationDuration(0);
    }

    /**
     * Polls every 20 ms until the key is gone or time runs out, then checks once more so a removal
     * right at the deadline still counts; 3000 ms allows about 150 polls.
     */
    private boolean goneWithin (String key, long millis) throws InterruptedException
    {
        long end = System.currentTimeMillis() + millis;
        while (cache.Retrieve(key) != null && System.currentTimeMillis() < end)
            Thread.sleep(20);
        return cache.Retrieve(key) == null;
    }

    /** Counts the threads now inside ExpirableCache.run. */
    private static int collectors ()
    {
        int n = 0;
        // Each stack frame of ExpirableCache.run on any live thread adds one.
        for (StackTraceElement[] trace : Thread.getAllStackTraces().values())
            for (int i = 0; i < trace.length; i++)
                if (trace[i].getClassName().equals(ExpirableCache.class.getName()) && trace[i].getMethodName().equals("run"))
                    n++;
        return n;
    }

    @Test
    public void storesLooksUpAndRefuses ()
    {
        // With room for two entries, the third insert hits the limit; the minute-long interval
        // keeps the collector from running during the test.
        cache = new ExpirableCache(60000, 2);
        ExpirableString a = new ExpirableString("A");
        assertTrue(cache.Insert("a", a));
        assertTrue(cache.InsertNew("b", new ExpirableString("B")));
        // A null key, a null value and a key already present are each refused, and the stored
        // value for a is kept.
        assertFalse(cache.Insert(null, a));
        assertFalse(cache.Insert("c", null));
        assertFalse(cache.Insert("a", new ExpirableString("again")));
        assertSame(a, cache.Retrieve("a"));
        assertEquals(2, cache.getCurrentCount());
        int n = 0;
        for (Enumeration e = cache.getElements(); e.hasMoreElements(); e.nextElement())
            n++;
        assertEquals(2, n);
        assertTrue(cache.Report().contains("Number of elements: 2"));

        // Full: InsertNew refuses, Insert drops every entry not in use first.
        assertFalse(cache.InsertNew("c", new ExpirableString("C")));
        assertTrue(cache.Insert("c", new ExpirableString("C")));
        // Both earlier entries were not in use, so only c remains.
        assertEquals(1, cache.getCurrentCount());
        assertNull(cache.Retrieve("a"));
        // The count is 1 here, so this fits; the next insert fills the cache again, dropping c but
        // keeping held because it reports InUse.
        assertTrue(cache.Insert("held", new HeldEntry()));
        assertTrue(cache.Insert("d", new ExpirableString("D")));
        assertNotNull(cache.Retrieve("held"));
    }

    @Test
    public void defaultCacheHasNoCountLimit ()
    {
        cache = new ExpirableCache();
        ExpirableString a = new ExpirableString("A");
        assertTrue(cache.Insert("a", a));
        assertTrue(cache.InsertNew("b", new ExpirableString("B")));
        assertEquals(2, cache.getCurrentCount());
        assertSame(a, cache.Retrieve("a"));
        assertNotNull(cache.Retrieve("b"));
    }

    @Test
    public void collectorDropsExpiredEntriesNotInUse () throws InterruptedException
    {
        cache = new ExpirableCache(150, 10);
        // A 300 ms lifetime against a 150 ms interval, so the short entry should go within a few
        // passes while held stays.
        ExpirableString.setStaticExpirationDuration(300);
        cache.Insert("short", new ExpirableString("gone soon"));
        cache.Insert("held", new HeldEntry());
        assertTrue(goneWithin("short", 3000));
        assertNotNull(cache.Retrieve("held"));
        assertEquals(1, cache.getCurrentCount());
    }

    @Test
    public void clearWakeUpStopAndRestart () throws InterruptedException
    {
        cache = new ExpirableCache(60000, 10);
        // A 200 ms lifetime, so entries expire long before the minute-long interval passes.
        ExpirableString.setStaticExpirationDuration(200);
        cache.Insert("a", new ExpirableString("A"));
        cache.Clear();
        assertEquals(0, cache.getCurrentCount());
        assertNull(cache.Retrieve("a"));
        // The collector stopped by Clear ends, so only the new one runs on.
        Thread.sleep(200);
        assertEquals(1, collectors());

        // The collector sleeps its whole interval until WakeUp.
        cache.Insert("c", new ExpirableString("C"));
        // c has expired by now but survives the wait, because the collector is still asleep.
        Thread.sleep(400);
        assertNotNull(cache.Retrieve("c"));
        cache.WakeUp();
        assertTrue(goneWithin("c", 2000));

        // After Stop, WakeUp no longer starts a sweep, so d outlives its lifetime until Restart.
        cache.Stop();
        cache.Insert("d", new ExpirableString("D"));
        Thread.sleep(400);
        cache.WakeUp();
        Thread.sleep(100);
        assertNotNull(cache.Retrieve("d"));
        cache.Restart();
        assertTrue(goneWithin("d", 2000));
    }
}
