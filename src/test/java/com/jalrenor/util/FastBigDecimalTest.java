/*
 * Tests FastBigDecimal, which holds a value either as a double or as a BigDecimal: text length
 * picks the form, both forms print and append, fixed-scale output rounds half up, arithmetic works
 * across magnitudes, division by zero hands back the divisor object, compareTo uses a tolerance
 * only between doubles, and both forms survive Java serialisation.
 */
package com.jalrenor.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.math.BigDecimal;

import org.junit.Test;

public class FastBigDecimalTest
{
    /**
     * Goes through appendToStringBuffer, which for the double form prints from the number rather
     * than the stored text, as the 1.50 case shows.
     */
    private static String appended (FastBigDecimal x)
    {
        StringBuffer sb = new StringBuffer();
        x.appendToStringBuffer(sb);
        return sb.toString();
    }

    @Test(timeout = 10000)
    public void holdsValuesAndFormatsText ()
    {
        // 9 chars or fewer are held as a double and appended from it; longer text is a BigDecimal.
        FastBigDecimal small = new FastBigDecimal(" 1.50 ");
        assertEquals("1.50", small.toString());
        assertEquals("1.5", appended(small));
        // Eleven characters, so it is held as a BigDecimal and appended as written, trailing zero
        // kept.
        assertEquals("1234567.890", appended(new FastBigDecimal("1234567.890")));

        assertEquals("1000000.5", new FastBigDecimal(1000000.5).toString());
        assertEquals("0.25", new FastBigDecimal(Double.valueOf(0.25)).toString());
        FastBigDecimal big = new FastBigDecimal(new BigDecimal("12.500"));
        // A BigDecimal given directly prints without its trailing zeros.
        assertEquals("12.5", big.toString());
        assertEquals(12.5, big.doubleValue(), 0);
        assertEquals(Double.valueOf(12.5), big.toDouble());
        // hashCode matches that of the equal Double.
        assertEquals(Double.valueOf(12.5).hashCode(), big.hashCode());
        assertEquals(new BigDecimal("0.25"), new FastBigDecimal(0.25).toBigDecimal());

        // Nines and zeros inside the fraction are kept up to the scale, trailing zeros are not.
        assertEquals("0.199912", new FastBigDecimal(0.1999123).toString());
        // 0.1000071 keeps its inner zeros at six places, while 0.1000003 rounds to 0.100000 and
        // loses its trailing zeros, leaving 0.1.
        assertEquals("0.100007", new FastBigDecimal(0.1000071).toString());
        assertEquals("0.1", new FastBigDecimal(0.1000003).toString());
        // Eight characters, so it is held as a double and appended as Infinity.
        assertEquals("Infinity", appended(new FastBigDecimal("Infinity")));
    }

    @Test
    public void fixedScaleStringPadsAndCarriesHalfUp ()
    {
        assertEquals("7.00", new FastBigDecimal("7").fixedScaleString(2));
        assertEquals("1.500", new FastBigDecimal("1.5").fixedScaleString(3));
        // 1.995 rounds half up at two places, carrying into the units to give 2.00.
        assertEquals("2.00", new FastBigDecimal("1.995").fixedScaleString(2));
        // Carry also works for negatives: -9.96 at one place gives -10.0, rounding away from zero.
        assertEquals("-10.0", new FastBigDecimal("-9.96").fixedScaleString(1));
        // 3e9 exceeds the int range and still prints whole.
        assertEquals("3000000000.00", new FastBigDecimal("3e9").fixedScaleString(2));
    }

    @Test
    public void arithmetic ()
    {
        FastBigDecimal six = new FastBigDecimal(600000d);
        assertEquals("1100000", six.add(new FastBigDecimal(500000d)).toString());
        assertEquals("100000", six.subtract(new FastBigDecimal(500000d)).toString());
        assertEquals("6000000", new FastBigDecimal(2000d).multiply(new FastBigDecimal(3000d)).toString());
        // ROUND_UP gives 0.67 for 2/3 at two places, while HALF_UP gives 0.33 for 1/3.
        assertEquals("0.67", new FastBigDecimal(2d).divide(new FastBigDecimal(3d), 2, BigDecimal.ROUND_UP).toString());
        assertEquals("0.33", new FastBigDecimal(1d).divide(new FastBigDecimal(3d), 2, BigDecimal.ROUND_HALF_UP).toString());
        assertEquals("3.333333", new FastBigDecimal("10000000000").divide(new FastBigDecimal("3000000000"), BigDecimal.ROUND_UP).toString());
        assertEquals("-2.5", new FastBigDecimal(2.5).negate().toString());
        assertEquals("2.5", new FastBigDecimal(-2.5).abs().toString());
        assertEquals("2.46", new FastBigDecimal(2.4567).setScale(2, BigDecimal.ROUND_UP).toString());
        // setScale with no mode still rounds 2.4550 up to 2.46.
        assertEquals("2.46", new FastBigDecimal(new BigDecimal("2.4550")).setScale(2).toString());
    }

    @Test
    public void divisionByZeroGivesBackTheDivisor ()
    {
        // Every case, including zero over zero and a BigDecimal-held dividend, returns the very
        // zero object passed as the divisor instead of throwing.
        FastBigDecimal zero = new FastBigDecimal(0d);
        FastBigDecimal little = new FastBigDecimal(5d);
        FastBigDecimal big = new FastBigDecimal("1234567.89");
        assertSame(zero, little.divide(zero, 4, BigDecimal.ROUND_UP));
        assertSame(zero, little.divide(zero, BigDecimal.ROUND_UP));
        assertSame(zero, zero.divide(zero, 4, BigDecimal.ROUND_UP));
        assertSame(zero, zero.divide(zero, BigDecimal.ROUND_UP));
        assertSame(zero, big.divide(zero, 4, BigDecimal.ROUND_UP));
        assertSame(zero, big.divide(zero, BigDecimal.ROUND_UP));
    }

    @Test
    public void compareToUsesToleranceOnlyForDoubles ()
    {
        // 0.500001 and 0.500009 differ by 8e-6 and compare equal as doubles, while the same values
        // as BigDecimals compare exactly and give -1.
        assertEquals(0, new FastBigDecimal(0.500001).compareTo(new FastBigDecimal(0.500009)));
        assertEquals(-1, new FastBigDecimal(0.5).compareTo(new FastBigDecimal(0.6)));
        assertEquals(-1, new FastBigDecimal(new BigDecimal("0.500001")).compareTo(new FastBigDecimal(new BigDecimal("0.500009"))));
    }

    @Test
    public void serialisationKeepsDoubleAndBigValues () throws Exception
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // One of each form: 0.75 from a double, and the ten-character text 98765432.1 as a
        // BigDecimal.
        ObjectOutputStream out = new ObjectOutputStream(bytes);
        out.writeObject(new FastBigDecimal(0.75));
        out.writeObject(new FastBigDecimal("98765432.1"));
        out.close();

        ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray()));
        assertEquals("0.75", in.readObject().toString());
        assertEquals("98765432.1", in.readObject().toString());
    }
}
