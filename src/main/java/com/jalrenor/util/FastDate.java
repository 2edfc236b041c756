/*
 * Wraps a Date and renders it as year-month-day and time text, caching the chars on first use.
 * Parsing a string goes through two shared SimpleDateFormat objects under a class-wide lock.
 * Formatting reads fields from a rotating pool of 16 GregorianCalendar objects, each locked only
 * while its fields are read, so concurrent formatting spreads over separate calendars. When the
 * object is built from a string, the trimmed input is kept as the text form even if parsing fails.
 */
package com.jalrenor.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class FastDate implements FastWrapper
{

    // ----------------- Calendar Thread Safty -------------------
    private static final int m_calCount = 16;
    /**
     * The static block below fills every slot once, before any formatting happens.
     */
    private static final Calendar m_calendars[] = new Calendar[m_calCount];
    /**
     * This is the index of the next calendar to use, and it wraps back to 0 after 15.
     */
    private static int m_calIndex = 0; // circular



    // ---------------- Static ------------------
    private static SimpleDateFormat m_short = new SimpleDateFormat("yyyy-MM-dd");
    private static SimpleDateFormat m_long  = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    // ---------------- Instance Vars -----------------
    private char[] m_charArray;
    /**
     * This is null when the object is built from null or from text that fails to parse. toString
     * then prints "null" unless the input text was kept.
     */
    private Date value;

    static
    {
        for (int r = 0; r < m_calCount; ++r)
        {
            m_calendars[r] = new GregorianCalendar();
        }
    }

    public FastDate (Date d)
    {
        this.value = d;
    }

    public FastDate (String d)
    {

        if (d != null)
        {

            d = d.trim();
            m_charArray = d.toCharArray();

            try
            {
                // Up to 10 chars is read as a date, longer as date and time. On a parse failure
                // value stays null, but toString still returns the trimmed input because
                // m_charArray is already set.
                // The shared formatters are not thread-safe, so parses take turns.
                synchronized (FastDate.class)
                {
                    this.value = d.length() <= 10 ? m_short.parse(d) : m_long.parse(d);
                }
            } catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }

    public Date getDateValue ()
    {
        return value;
    }

    public String toString ()
    {

        // A date built from a Date is formatted here once, while one built from text already has
        // its chars.
        if (m_charArray == null)
        {
            m_charArray = makeCharArray(value);
        }

        return new String(m_charArray);
    }

    public void appendToStringBuffer (StringBuffer target)
    {

        if (m_charArray == null)
        {
            m_charArray = makeCharArray(value);
        }

        target.append(m_charArray);
    }

    /**
     * Always 19 chars in yyyy-MM-dd HH:mm:ss order, or "null" for a null date; only the field
     * reads happen under the lock.
     */
    public static char[] makeCharArray (Date dateValue)
    {

        if (dateValue == null)
            return "null".toCharArray();

        char[] charArray = new char[19];
        int second, minute, hour, date, month, yrLo;
        // Each call takes the calendar at the current index and advances the index. Two callers
        // that land on the same calendar take turns on its lock, so setTime and the field reads
        // never interleave.
        Calendar calendar = m_calendars[m_calIndex];

        synchronized (calendar)
        {

            // ------- get next index -------
            m_calIndex = (m_calIndex + 1) % m_calCount;

            // ----------------- Get Segments -----------------
            calendar.setTime(dateValue);
            second = calendar.get(Calendar.SECOND);
            minute = calendar.get(Calendar.MINUTE);
            hour = calendar.get(Calendar.HOUR_OF_DAY);
            date = calendar.get(Calendar.DAY_OF_MONTH);
            month = calendar.get(Calendar.MONTH);
            yrLo = calendar.get(Calendar.YEAR);
        }

        // Calendar counts months from 0, so January becomes 1 here.
        month++;

        // The year is split into two two-digit halves, so 1234 becomes 12 and 34. A year above
        // 9999 keeps only its last four digits.
        final int yrHi = (yrLo / 100) % 100;
        yrLo %= 100;

        // Each field below 100 is written as its tens and units characters, taken from the
        // FastWrapper tables.
        charArray[0] = radixTenTenths[yrHi];
        charArray[1] = radixTenUnits[yrHi];
        charArray[2] = radixTenTenths[yrLo];
        charArray[3] = radixTenUnits[yrLo];
        charArray[4] = '-';
        charArray[5] = radixTenTenths[month];
        charArray[6] = radixTenUnits[month];
        charArray[7] = '-';
        charArray[8] = radixTenTenths[date];
        charArray[9] = radixTenUnits[date];
        charArray[10] = ' ';
        charArray[11] = radixTenTenths[hour];
        charArray[12] = radixTenUnits[hour];
        charArray[13] = ':';
        charArray[14] = radixTenTenths[minute];
        charArray[15] = radixTenUnits[minute];
        charArray[16] = ':';
        charArray[17] = radixTenTenths[second];
        charArray[18] = radixTenUnits[second];

        return charArray;
    }
}
