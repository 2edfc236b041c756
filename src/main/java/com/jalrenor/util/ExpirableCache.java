package com.jalrenor.util;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * a little data structure that can hold a lot of stuff
 *
 */

public class ExpirableCache implements Runnable, Serializable
{

    /**
     * Cleared by Stop; the collector loop exits the next time it checks this flag.
     */
    private boolean isAlive;
    private long sleepTime;
    private transient Thread expirablesCollector;
    protected Hashtable ht;
    /**
     * Longest time the collector sleeps between sweeps.
     */
    private long MAX_INTERVAL;	// in milliseconds
    private long maxCount;
    private long currCount;

    public ExpirableCache ()
    {
        /**
         * 3600 seconds or once an hour
         */
        this (101, 0.75f, 3600000, Long.MAX_VALUE);
    }

    /**
     * Starts the collector thread at once. Insert and InsertNew refuse new keys while currCount >=
     * mc.
     */
    public ExpirableCache (int initialCapacity, float loadFactor, long interval, long mc)
    {

        MAX_INTERVAL = interval;
        maxCount = mc;
        ht = new Hashtable(initialCapacity, loadFactor);
        isAlive = true;
        expirablesCollector = new Thread(this, "ExpirableCache");
        expirablesCollector.start();

        currCount = 0;

    }

    public ExpirableCache (long interval, long mc)
    {
        this (101, 0.75f, interval, mc);
    }

    public long getCurrentCount ()
    {
        return currCount;
    }

    public Enumeration getElements ()
    {
        return ht.elements();
    }

    /**
     * Holds the monitor for a whole sweep, so Insert, Stop and WakeUp wait until the sweep reaches
     * wait().
     */
    public synchronized void run ()
    {
        // A collector that Restart has replaced ends too, so only one sweeps.
        while (isAlive && expirablesCollector == Thread.currentThread())
        {
            long minTime = MAX_INTERVAL;

            long timeNow = System.currentTimeMillis();
            Enumeration n = ht.keys();
            while (n.hasMoreElements())
            {
                String s = (String) n.nextElement();
                if (s != null)
                {	// to catch those elements which become null between the hasMore and next	
                    Expirable e = (Expirable) ht.get(s);

                    // The non-short-circuit & calls InUse even on unexpired entries; an expired
                    // entry still in use is kept.
                    if (e.IsExpired() & !e.InUse())
                    {
                        ht.remove(s);
                        currCount--;
                    }
                    else
                    { // find out whether we have enough time before running this loop again
                        long lTime = e.TimeOfExpiration();
                        if (lTime > timeNow)
                        { // could also be false when already expired, and in the process of being collected
                            long temp = lTime - timeNow;
                            // Sleep until the soonest expiry more than one second away, capped at
                            // MAX_INTERVAL. Example: entries due in 500 ms and 20000 ms with
                            // MAX_INTERVAL 3600000 give a sleep of 20000 ms.
                            minTime = (temp < minTime && temp > 1000) ? temp : minTime;
                        }
                    }
                }

            }
            sleepTime = minTime;
            /**
             * sleep till the next expected expiration (at most MAX_INTERVAL), or till an insert happens
             */
            try
            {
                // wait releases the monitor; notify from Insert, InsertNew, Stop or WakeUp ends
                // the sleep early and starts a new sweep.
                wait (sleepTime);
            }
            catch (InterruptedException ie)
            {
                ie.printStackTrace();
            }
        }
    }

    public synchronized void Stop ()
    {
        isAlive = false;
        notify();
    }

    public synchronized void WakeUp ()
    {
        notify();
    }

    public synchronized void Clear ()
    {
        // Stopping first makes isAlive false, so Restart below starts a collector over the new
        // table.
        Stop();
        ht = new Hashtable();
        currCount = 0;
        Restart();
    }

    public synchronized void Restart ()
    {
        // Starts a thread only when isAlive is false; on a running cache it does nothing.
        if (!isAlive)
        {
            isAlive = true;
            expirablesCollector = new Thread(this);
            expirablesCollector.start();
        }
    }

    public synchronized boolean Insert (String s, Expirable e)
    {
        // A null key or value, or a key already present, is refused; existing entries are never
        // replaced.
        if (s == null || e == null || ht.get(s) != null)
            return false;

        // When full, every entry not in use is dropped, expired or not, before a second size
        // check.
        if (currCount >= maxCount)
        {
            // clean up elements not in use to make room
            Enumeration n = ht.keys();
            while (n.hasMoreElements())
            {
                String st = (String) n.nextElement();
                if (st != null)
                {	// to catch those elements which become null between the hasMore and next	
                    Expirable ex = (Expirable) ht.get(st);

                    if (!ex.InUse())
                    {
                        ht.remove(st);
                        currCount--;
                    }
                }
            }

            if (currCount >= maxCount)
                return false;
        }

        ht.put(s, e);
        currCount += 1;
        // Wakes the collector so its sleep is recomputed with the new entry's expiry.
        notify();
        return true;
    }

    public synchronized boolean InsertNew (String s, Expirable e)
    {
        // Same as Insert, but never evicts anything to make room.
        if (s == null || e == null || ht.get(s) != null || currCount >= maxCount)
            return false;
        ht.put(s, e);
        currCount += 1;
        notify();
        return true;
    }

    public Expirable Retrieve (String s)
    {
        // May return an expired entry that the collector has not swept yet.
        return (s == null ? null : (Expirable) ht.get(s));
    }

    public String Report ()
    {
        StringBuffer sb = new StringBuffer("DS Cache statistics...");

        sb.append ("<br>    Number of elements: ".concat (String.valueOf (ht.size())));
        sb.append ("<br>");
        return sb.toString();
    }

}
