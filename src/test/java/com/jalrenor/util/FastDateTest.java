/*
 * Tests FastDate, which parses yyyy-MM-dd or yyyy-MM-dd HH:mm:ss text into a Date and formats a
 * Date back in the long form; unparsable or null text leaves no Date but keeps the text for
 * toString, and parsing and formatting stay correct on several threads at once.
 */
package com.jalrenor.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.Date;

import org.junit.Test;

public class FastDateTest
{
    @Test
    public void parsesBothFormsAndFormatsDates ()
    {
        Date day = new FastDate("2024-02-29").getDateValue();
        // Date-only text parses as midnight.
        assertEquals("2024-02-29 00:00:00", new FastDate(day).toString());

        // Surrounding spaces are trimmed, and a year below 1000 prints with four digits.
        Date time = new FastDate(" 0987-12-31 23:05:09 ").getDateValue();
        StringBuffer sb = new StringBuffer();
        new FastDate(time).appendToStringBuffer(sb);
        assertEquals("0987-12-31 23:05:09", sb.toString());
        assertEquals("0987-12-31 23:05:09", new String(FastDate.makeCharArray(time)));
    }

    @Test
    public void unparsableTextHasNoDateAndKeepsItsText ()
    {
        FastDate d = new FastDate("not a date");
        assertNull(d.getDateValue());
        assertEquals("not a date", d.toString());
        // Null text prints as null.
        assertEquals("null", new FastDate((String) null).toString());
    }

    @Test
    public void parsesFromSeveralThreadsAtOnce () throws InterruptedException
    {
        final int[] wrong = new int[1];
        Thread[] threads = new Thread[4];
        for (int t = 0; t < threads.length; t++)
        {
            final String text = t % 2 == 0 ? "2001-01-01 01:01:01" : "2022-12-22 22:22:22";
            threads[t] = new Thread()
            {
                public void run ()
                {
                    for (int i = 0; i < 2000; i++)
                    {
                        // A round trip through parse and format; each of the 8000 checks must give
                        // back the same text.
                        if (!text.equals(new FastDate(new FastDate(text).getDateValue()).toString()))
                            wrong[0]++;
                    }
                }
            };
            threads[t].start();
        }
        for (int t = 0; t < threads.length; t++)
            threads[t].join();
        assertEquals(0, wrong[0]);
    }
}
