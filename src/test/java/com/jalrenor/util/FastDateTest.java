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
        assertEquals("2024-02-29 00:00:00", new FastDate(day).toString());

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
    }
}
