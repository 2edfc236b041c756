/*
 * Tests FastInteger built from an int, an Integer or text: printing, appending, conversion to
 * Integer and a hashCode equal to Integer's; unparsable text gives zero but keeps its text.
 */
package com.jalrenor.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class FastIntegerTest
{
    @Test
    public void wrapsIntIntegerAndText ()
    {
        FastInteger i = new FastInteger(-42);
        assertEquals("-42", i.toString());
        assertEquals(Integer.valueOf(-42), i.toInteger());
        assertEquals(Integer.valueOf(-42).hashCode(), i.hashCode());
        assertEquals(7, new FastInteger(Integer.valueOf(7)).intValue());

        FastInteger t = new FastInteger("17");
        assertEquals(17, t.intValue());
        StringBuffer sb = new StringBuffer("x=");
        t.appendToStringBuffer(sb);
        assertEquals("x=17", sb.toString());
    }

    @Test
    public void unparsableTextIsZeroAndKeepsItsText ()
    {
        // The trailing letter makes the whole text unparsable, so the value is zero, not 12.
        FastInteger i = new FastInteger("12a");
        assertEquals(0, i.intValue());
        assertEquals("12a", i.toString());
    }
}
