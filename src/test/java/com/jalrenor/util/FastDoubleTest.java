/*
 * Tests FastDouble's rounding of a double to a scale, half up with carry into the integer part,
 * along with its conversions, printing and text constructor.
 */
package com.jalrenor.util;

import static org.junit.Assert.assertEquals;

import java.math.BigDecimal;

import org.junit.Test;

public class FastDoubleTest
{
    @Test(timeout = 10000)
    public void formatsAtScaleRoundingHalfUp ()
    {
        FastDouble d = new FastDouble(9.75, 1);
        assertEquals("9.8", d.toString());
        assertEquals(9.8, d.doubleValue(), 0);
        assertEquals(Double.valueOf(9.8), d.toDouble());
        assertEquals(new BigDecimal("9.8"), d.toBigDecimal());
        assertEquals(Double.valueOf(9.8).hashCode(), d.hashCode());

        // 9.96875 at one place rounds to 10.0, which prints as 10 with no fraction.
        FastDouble carried = new FastDouble(9.96875, 1);
        assertEquals("10", carried.toString());
        assertEquals(10, carried.doubleValue(), 0);
        assertEquals("-10", new FastDouble(-9.9996).toString());
        assertEquals("0.123457", new FastDouble(0.1234567).toString());
        // Asking for twelve places still prints only nine, the same as scale 9 below.
        assertEquals("0.123456789", new FastDouble(0.12345678912, 12).toString());
        assertEquals("0.412345678", new FastDouble(0.4123456781, 9).toString());
        assertEquals("0.67", new FastDouble(2d / 3, 2, 1).toString());
        assertEquals("-Infinity", new FastDouble(-1 / 0d).toString());

        StringBuffer sb = new StringBuffer();
        new FastDouble(3000000000.5).appendToStringBuffer(sb);
        // 3000000000.5 exceeds the int range and still prints in full.
        assertEquals("3000000000.5", sb.toString());
    }

    @Test
    public void textConstructorKeepsTheGivenText ()
    {
        // The text form prints as given, trailing zero kept, while the numeric value is 1.5.
        FastDouble d = new FastDouble("1.50");
        assertEquals("1.50", d.toString());
        assertEquals(1.5, d.doubleValue(), 0);
    }
}
