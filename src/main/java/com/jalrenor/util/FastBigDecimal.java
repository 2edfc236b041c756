/*
 * Holds a decimal number either as a plain double or as a BigDecimal, with m_isBig telling which
 * one is in use. Text input chooses by its length and double input by a magnitude above 999999.
 * Arithmetic stays in double while both operands are small and its result stays within the limit;
 * otherwise it is redone in BigDecimal. Text is built lazily: BigDecimal values print with
 * trailing fractional zeros removed, and doubles go through a digit formatter that rounds half up
 * to m_scale places. The Double, BigDecimal, string and hash forms are cached after first use, and
 * externalization writes only the flag, the value and the rounding mode, plus the scale for
 * doubles.
 */
package com.jalrenor.util;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.math.BigDecimal;

public class FastBigDecimal implements FastWrapper, Externalizable
{

    /**
     * This is the tolerance for compareTo on the double path: two values closer than this compare
     * as equal.
     */
    double default_min = 0.00001d;	// for comparisons

    /**
     * This is the number of decimal places the double formatter keeps. The constructors that take
     * a scale cap it at LITTLE_LIMIT, and the BigDecimal constructors take it from the value.
     */
    int m_scale = 6;
    int m_roundMethod = BigDecimal.ROUND_UP;

    /**
     * For a big number this may stay 0 until doubleValue derives it from the BigDecimal.
     */
    double m_value;

    boolean m_isBig;

    Double m_toDouble;
    BigDecimal m_toBigDecimal;
    /**
     * This caches the hash, with 0 meaning not yet computed, so a value whose hash really is 0 is
     * recomputed on every call.
     */
    int m_toHash;
    String m_toString;

    /**
     * makeCharArray writes the formatted text here, starting at m_charsBegin and running for
     * m_charsCount chars. The array has slack at the front for a sign and a carried digit.
     */
    char[] m_chars;
    int m_charsBegin;
    int m_charsCount;

    /**
     * Strings longer than this many chars are parsed as BigDecimal, and this is also the largest
     * scale the double constructors accept.
     */
    int LITTLE_LIMIT = 9;
    /**
     * Doubles with a magnitude above this are also stored as BigDecimal, and add, subtract and
     * multiply redo in BigDecimal any double result that passes it.
     */
    int LITTLE_VALUE = 999999;

    public FastBigDecimal ()
    {
    }

    public FastBigDecimal (String value)
    {
        // The trimmed text becomes the cached string form, so toString returns it as written
        // ("1.50" stays "1.50"). appendToStringBuffer on a short value formats the double instead
        // and writes "1.5".
        m_toString = value.trim();

        if (m_toString.length() > LITTLE_LIMIT)
        {

            m_toBigDecimal = new BigDecimal(m_toString);
            m_value = 0d;
            m_isBig = true;

        }
        else
        {

            m_toDouble = new Double(value);
            m_value = m_toDouble.doubleValue();
            m_isBig = false;

        }
    }

    public FastBigDecimal (BigDecimal value)
    {
        m_toBigDecimal = value;
        m_value = 0d;
        m_roundMethod = BigDecimal.ROUND_UP;
        // The scale follows the BigDecimal, so a later divide(x, roundMethod) on this value
        // divides to the same number of places.
        m_scale = value.scale();
        m_isBig = true;
    }

    public FastBigDecimal (BigDecimal value, int roundMethod)
    {
        m_toBigDecimal = value;
        m_value = 0d;
        m_roundMethod = roundMethod;
        m_scale = value.scale();
        m_isBig = true;
    }

    public FastBigDecimal (Double value)
    {
        this (value != null ? value.doubleValue() : 0d);
        m_toDouble = value;
    }

    public FastBigDecimal (double value, int scale)
    {
        this (value, scale, BigDecimal.ROUND_UP);
    }

    public FastBigDecimal (double value, int scale, int roundMethod)
    {

        this (value);

        // Scales above nine are cut to nine, so a requested scale of 12 formats only nine places.
        if (scale > LITTLE_LIMIT)
        {
            scale = LITTLE_LIMIT;
        }

        m_scale = scale;
        m_roundMethod = roundMethod;
    }

    public FastBigDecimal (double value)
    {

        // Above the limit the BigDecimal is built straight from the double, so it carries the
        // double's full binary expansion. m_value keeps the double for doubleValue.
        if (Math.abs(value) > LITTLE_VALUE)
        {
            m_value = value;
            m_toBigDecimal = new BigDecimal(m_value);
            m_isBig = true;

        }
        else
        {
            m_value = value;
            m_isBig = false;
        }

    }

    public void writeExternal (ObjectOutput out) throws IOException
    {

        // readExternal reads the fields back in exactly this order. The big form leaves out the
        // scale because readExternal takes it from the BigDecimal.
        out.writeBoolean(m_isBig);

        if (m_isBig)
        {
            out.writeObject(m_toBigDecimal);
            out.writeInt(m_roundMethod);
        }
        else
        {
            out.writeDouble(m_value);
            out.writeInt(m_scale);
            out.writeInt(m_roundMethod);
        }

    }

    public void readExternal (ObjectInput in) throws ClassNotFoundException, IOException
    {

        m_isBig = in.readBoolean();

        if (m_isBig)
        {

            m_toBigDecimal = (BigDecimal) in.readObject();
            m_roundMethod = in.readInt();

            m_value = m_toBigDecimal.doubleValue();
            m_scale = m_toBigDecimal.scale();

        }
        else
        {

            m_value = in.readDouble();
            m_scale = in.readInt();
            m_roundMethod = in.readInt();
            m_toBigDecimal = null;
        }

        // The cached forms are cleared so they are rebuilt from the restored value. For a double,
        // this means the text comes from the formatter even if the writer held the original
        // string.
        m_toString = null;
        m_chars = null;
        m_toDouble = null;
        m_toHash = 0;

    }

    public FastBigDecimal setScale (int scale, int roundingMode)
    {
        // A changed scale is applied to a BigDecimal with half-up rounding whatever roundingMode
        // says; roundingMode is only stored. A double keeps its value and simply formats to the
        // new scale, capped at nine.
        if (scale == m_scale)
        {
            return m_isBig ? new FastBigDecimal(m_toBigDecimal, roundingMode) : new FastBigDecimal(m_value, scale, roundingMode);
        }
        else
        {
            return m_isBig ? new FastBigDecimal(m_toBigDecimal.setScale(scale, BigDecimal.ROUND_HALF_UP), roundingMode) : new FastBigDecimal(m_value, scale, roundingMode);
        }
    }

    public FastBigDecimal setScale (int scale)
    {
        // This behaves like the two-argument form, with the constructors' default rounding mode
        // stored.
        if (scale == m_scale)
        {
            return m_isBig ? new FastBigDecimal(m_toBigDecimal) : new FastBigDecimal(m_value, scale);
        }
        else
        {
            return m_isBig ? new FastBigDecimal(m_toBigDecimal.setScale(scale, BigDecimal.ROUND_HALF_UP)) : new FastBigDecimal(m_value, scale);
        }
    }

    public FastBigDecimal abs ()
    {
        return m_isBig ? new FastBigDecimal(m_toBigDecimal.abs()) : new FastBigDecimal(Math.abs(this.doubleValue()));
    }

    public int compareTo (FastBigDecimal x)
    {

        // The comparison is exact only when both sides are big. Otherwise both sides go through
        // doubles and any difference under 0.00001 gives 0, so 1.000001 and 1.000005 compare
        // equal.
        if (m_isBig & x.m_isBig)
        {

            return m_toBigDecimal.compareTo(x.m_toBigDecimal);

        }
        else
        {

            double d = this.doubleValue() - x.doubleValue();
            if (Math.abs(d) < default_min)
            {
                return 0;
            }
            else
            {
                if (d < 0)
                {
                    return -1;
                }
                else
                {
                    return 1;
                }
            }
        }
    }

    public double doubleValue ()
    {
        // A big value keeps 0 in m_value until it is first asked for, then caches the double. A
        // big value that really is 0 recomputes on each call.
        if (m_isBig && m_value == 0)
            m_value = m_toBigDecimal.doubleValue();

        return m_value;
    }

    /**
     * Cuts trailing zeros after the decimal point, and the point too if nothing follows it:
     * "12.500" becomes "12.5" and "3.000" becomes "3". Text without a point is left alone, and
     * text cut down to nothing becomes "0".
     */
    final private void trimZeros ()
    {
        int dot = m_toString.indexOf('.');
        if (dot != -1)
        {
            int e = m_toString.length() - 1;
            while (e > dot)
            {
                if (m_toString.charAt(e) == '0')
                {
                    e--;
                }
                else
                {
                    break;
                }
            }	// while

            if (e == dot)
            {
                e--;
            }
            m_toString = m_toString.substring(0, e + 1);

            if (m_toString.length() == 0)
            {
                m_toString = "0";
            }
        }
    }

    public String toString ()
    {
        // A cached string is returned first, and for the String constructor that is the input text
        // as given. Otherwise big values print through BigDecimal and small ones through
        // makeCharArray at m_scale.
        if (m_toString == null)
        {

            if (m_isBig)
            {
                m_toString = m_toBigDecimal.toString();
                trimZeros();
            }
            else
            {
                if (m_chars == null)
                    makeCharArray(m_scale, m_roundMethod);
                m_toString = new String(m_chars, m_charsBegin, m_charsCount);
            }
        }
        return m_toString;
    }

    /**
     * Pads or cuts the text to exactly the given number of decimal places, rounding on the first
     * dropped digit alone. For example, "0.149" at scale 1 looks only at the 4 and gives "0.1".
     */
    public String fixedScaleString (int scale)
    {

        if (scale < 0)
        {
            scale = 0;
        }

        StringBuffer tmp = new StringBuffer(128);
        this.appendToStringBuffer(tmp);

        int x = tmp.length() - 1;
        for (; x >= 0; --x)
        {
            if (tmp.charAt(x) == '.')
            {
                break;
            }
        }

        // -------- has no decimal place --------
        if (x < 0)
        {
            if (scale > 0)
            {
                tmp.append('.');

                int r = 0;
                for (; r < scale; ++r)
                {
                    tmp.append('0');
                }
            }
        } // -------- has decimal --------
        else
        {
            // count decimal places
            ++x;
            int len = tmp.length() - x;

            // if less than scale add zeros
            if (len <= scale)
            {

                for (; len < scale; ++len)
                {
                    tmp.append('0');
                }

            }// if greater than scale, round of decimals to scale
            else
            {

                int extra = len - scale;
                // The first dropped digit sits at index length minus extra, and only that digit
                // decides the rounding.
                boolean roundUp = tmp.charAt(tmp.length() - extra) >= '5';
                tmp.setLength(tmp.length() - extra);

                // The carry moves left, turning 9s into 0s and stepping over the point and the
                // sign. If it runs off the front, r ends at -1 and a 1 is inserted after any sign,
                // so "-9.96" at scale 1 becomes "-10.0"; a digit that absorbs the carry sets r to
                // -2 and skips the insert.
                if (roundUp)
                {
                    int r = tmp.length() - 1;
                    while (r >= 0)
                    {
                        char digit = tmp.charAt(r);
                        if (digit == '.' || digit == '-')
                        {
                            --r;
                            continue;
                        }

                        if (digit == '9')
                        {
                            tmp.setCharAt(r, '0');
                            --r;
                        } else
                        {
                            tmp.setCharAt(r, (char) (digit + 1));
                            r = -2;
                        }
                    }

                    if (r == -1)
                    {
                        if (tmp.charAt(0) == '-')
                        {
                            tmp.insert(1, '1');
                        } else
                        {
                            tmp.insert(0, '1');
                        }
                    }
                } // if round up
            } // if round off

        } // if decimal


        return tmp.toString();
    }

    public void appendToStringBuffer (StringBuffer target)
    {
        // Big values reuse or build the trimmed BigDecimal text. Small values always use the
        // formatted chars and ignore any original string.
        if (m_isBig)
        {
            if (m_toString == null)
            {
                m_toString = m_toBigDecimal.toString();
                trimZeros();
            }
            target.append(m_toString);
        }
        else
        {
            if (m_chars == null)
                makeCharArray(m_scale, m_roundMethod);
            target.append(m_chars, m_charsBegin, m_charsCount);
        }
    }

    public Double toDouble ()
    {
        if (m_toDouble == null)
        {
            // This is built from the text, so a small value becomes the double of its rounded text
            // rather than m_value itself.
            m_toDouble = new Double(this.toString());
        }
        return m_toDouble;
    }

    public BigDecimal toBigDecimal ()
    {
        if (m_toBigDecimal == null)
        {
            // This is built from the text, so a small value converts at its formatted precision:
            // one third held as a double at scale 6 becomes 0.333333.
            m_toBigDecimal = new BigDecimal(this.toString());
        }
        return m_toBigDecimal;
    }

    public int hashCode ()
    {
        if (m_toHash == 0)
        {
            m_toHash = this.toDouble().hashCode();
        }
        return m_toHash;
    }

    /**
     * Formats m_value into m_chars in steps: the integer digits, then up to maxPlaces+1 fractional
     * digits whose last one drives rounding, then a carry through trailing 9s, removal of trailing
     * zeros, and finally an optional minus sign.
     */
    private final void makeCharArray (int maxPlaces, int roundMethod)
    {

        // prepare
        char localTenUnits[] = FastWrapper.radixTenUnits;
        // The two free slots before the digits hold a carried leading 1 and a minus sign. Both are
        // needed when -9.9999996 rounds to "-10" at scale 6.
        final int LEAVE_MARGIN = 2; // helps if need to add minus
        int bufferStart = LEAVE_MARGIN;
        int bufferStop = LEAVE_MARGIN;
        double localValue = m_value;
        boolean negitive = localValue < 0;

        if (negitive)
        {
            // Digits are produced for the magnitude only, and the trim step adds the sign back.
            localValue = 0.0d - localValue;
        }

        int bigi;
        double little;
        char buffer[];

        // --------- less than MAX_VALUE i.e. can fit in simple int bitwise representation -------
        if (localValue < Integer.MAX_VALUE)
        {

            // create buffer
            buffer = new char[(LEAVE_MARGIN + 3 + 8) + maxPlaces];

            // bulk of number
            bigi = (int) localValue;

            // fractional portion
            little = localValue - bigi;

            // big portion
            do
            {

                // mod 10 and get the proper unit string
                buffer[bufferStop++] = localTenUnits[bigi % 10];

                // shift in base ten
                bigi /= 10;
            }
            while (bigi >= 1);

            // reverse the digits order
            int n = (bufferStop - bufferStart) - 1;
            // The digits came out least significant first, so this swaps them in place around the
            // middle. For 123, written as 321, only positions 0 and 2 swap, and a single digit
            // needs no swap.
            for (int j = (n - 1) >> 1; j >= 0; --j)
            {
                char temp = buffer[bufferStart + j];
                buffer[bufferStart + j] = buffer[bufferStart + (n - j)];
                buffer[bufferStart + (n - j)] = temp;
            }

        }
        // ----- Infinity and NaN have no digits, so they are written as Double writes them -----
        else if (Double.isInfinite(localValue) || Double.isNaN(localValue))
        {
            // NaN fails the less-than test above and lands here too. The two leading spaces fill
            // the margin so bufferStart still points at the text, and negative infinity gets its
            // minus in the trim step.
            buffer = ("  " + localValue).toCharArray();
            bufferStop = buffer.length;
            little = 0;
        }
        // ----- anything bigger than MAX_VALUE, use String Buffer --------
        else
        {

            double big = Math.floor(localValue);
            // Here the fraction is narrowed to float, so fewer of its digits are exact than on the
            // int path.
            little = (float) (localValue - big);

            StringBuffer sb = new StringBuffer();

            // big double loop
            do
            {

                // big is divided without flooring, so the cast drops the fraction before the digit
                // lookup.
                sb.append(localTenUnits[(int) (big % 10)]);

                // shift in base ten
                big /= 10;
            }
            while (big >= 1);

            // reverse the digits order
            sb.reverse();

            // copy over
            buffer = new char[sb.length() + 2 + LEAVE_MARGIN + maxPlaces];
            sb.getChars(0, sb.length(), buffer, bufferStart); // behind left margin
            bufferStop = LEAVE_MARGIN + sb.length();
        }

        // --------------------------- do the little portion -----------------------------
        if (little > 0.0001d)
        {

            // The point is written before any digit is known. If the drop and carry steps remove
            // every digit after it, the trim step removes the point as well.
            buffer[bufferStop++] = '.';

            // These count the run of 0s or 9s at the current end of the digits, and that run is
            // what the drop and carry steps remove.
            int zeroCount = 0;
            int nineCount = 0;

            // Emits maxPlaces+1 digits, the last one deciding rounding.
            for (int placeCount = 0; little != 0 && placeCount <= maxPlaces; placeCount++)
            {

                // little is never reduced, so (int) (little % 10) picks the newest digit.
                little *= 10;	// shift over
                int value; // assign one digit to strictly right of decimal place value
                buffer[bufferStop++] = localTenUnits[value = (int) (little % 10)];

                // keep track of significant digits
                if (value == 0)
                {
                    ++zeroCount;
                    nineCount = 0;

                }
                else
                {
                    zeroCount = 0;

                    // keep track of number of important 9's
                    if (value == 9)
                    {
                        ++nineCount;

                    }
                    else
                    {

                        // ------------------- ROUND -------------------------- 
                        if (placeCount == maxPlaces)
                        {
                            // Every mode rounds half up, as the BigDecimal paths do: a last digit of 5
                            // or more is treated as a 9 to drop and carry, and one below 5 as a zero
                            // to drop along with the zeros before it.
                            switch (roundMethod)
                            {

                                case BigDecimal.ROUND_UP:
                                default:
                                    {
                                        if (value >= 5)
                                        {
                                            ++nineCount; // round up if greater than or equal to 5 
                                        }
                                        else
                                        {
                                            // For example, at scale 6 with the seven digits
                                            // 1250004, the final 4 and the three zeros before it
                                            // are dropped, leaving .125.
                                            zeroCount = 1;	//round down
                                            while (buffer[bufferStop - 1 - zeroCount] == '0')
                                                ++zeroCount;
                                            nineCount = 0;
                                        }
                                    }
                                    break;
                            }

                        }
                        else
                        {
                            nineCount = 0;
                        }

                    } // else not a 9
                } // else not 0

            }

            // Drops the trailing 9s and adds one to the digit before them, carrying left. Example:
            // at scale 6, 2.4999996 gives "2.5", and 9.9999996 gives "10".
            if (nineCount > 0)
            {

                bufferStop -= nineCount;
                boolean rightOfDot = true;

                // If every fractional digit was dropped, the point goes too and the carry lands on
                // the units digit.
                if (buffer[bufferStop - 1] == '.')
                {
                    bufferStop--;
                    rightOfDot = false;
                }

                // -------- round up the most minor digit -------------

                boolean done = false;
                int last = bufferStop - 1;
                int start = bufferStart;
                while (!done && last >= start)
                {
                    if (buffer[last] != '9')
                    {
                        ++buffer[last];
                        done = true;

                    }
                    else
                    {

                        buffer[last] = '0';
                        if (rightOfDot)
                            ++zeroCount;

                        // carry past the leading digit					
                        if (--last < start)
                        {
                            // The carried 1 goes into the left margin, which is why bufferStart
                            // can move below LEAVE_MARGIN.
                            --bufferStart;
                            buffer[bufferStart] = '1';

                        }
                        else
                        {

                            if (buffer[last] == '.')
                            {
                                --last;
                                rightOfDot = false;
                            }

                            if (last < start)
                            {
                                --bufferStart;
                                buffer[bufferStart] = '1';
                            }
                        }
                    }

                } // while
            }

            // -------- drop trailing zeros ------
            if (zeroCount > 0)
            {
                // Example: 0.5 emits 5 and then zeros, and the zeros are dropped, leaving "0.5".
                bufferStop -= zeroCount;
            }

        }	// fractional parts up to 0.0001 are ignored
        // --------------------------- TRIM ---------------------------
        if (bufferStop - bufferStart > 0)
        {

            if (buffer[bufferStop - 1] == '.')
            {
                bufferStop--;
            }
            // if need to shift over one; a value written as "0" takes no sign
            if (negitive && (bufferStop - bufferStart > 1 || buffer[bufferStart] != '0'))
            {
                // The minus takes the slot just before the digits, and the margin guarantees that
                // slot exists.
                bufferStart--;
                buffer[bufferStart] = (bufferStop - bufferStart > 0) ? '-' : '0';
            }

            m_chars = buffer;
            m_charsBegin = bufferStart;
            m_charsCount = bufferStop - bufferStart;

        }
        else
        {

            buffer[0] = '0';
            m_chars = buffer;
            m_charsBegin = 0;
            m_charsCount = 1;
        }

    }

    // ------------------------ OPERATIONS -------------------------
    public FastBigDecimal negate ()
    {
        // A big value negates exactly. A small one negates its double and falls back to the
        // default scale of 6.
        if (m_isBig)
            return new FastBigDecimal(this.toBigDecimal().negate());
        else
            return new FastBigDecimal(0d - doubleValue());
    }

    // ------------------------ ADD -------------------------
    public FastBigDecimal add (FastBigDecimal x)
    {

        if (m_isBig || x.m_isBig)
        {
            // If either side is big, the sum is exact in BigDecimal, built from each side's text
            // form.
            return new FastBigDecimal(this.toBigDecimal().add(x.toBigDecimal()));

        }
        else
        {

            double temp = this.doubleValue() + x.doubleValue();

            // overflow
            if (Math.abs(temp) > LITTLE_VALUE)
            {
                // A double sum above 999999 is thrown away and redone in BigDecimal from each
                // side's text, so 600000 + 500000 gives a big 1100000.
                return new FastBigDecimal(this.toBigDecimal().add(x.toBigDecimal()));

            }
            else
            {
                // A small result gets the default scale of 6 and ROUND_UP, not the scales of its
                // operands.
                return new FastBigDecimal(temp);
            }

        }
    }

    // ------------------------------- SUBTRACT ---------------------------
    public FastBigDecimal subtract (FastBigDecimal x)
    {

        if (m_isBig || x.m_isBig)
        {
            return new FastBigDecimal(this.toBigDecimal().subtract(x.toBigDecimal()));

        }
        else
        {

            double temp = this.doubleValue() - x.doubleValue();

            // overflow
            if (Math.abs(temp) > LITTLE_VALUE)
            {
                // This follows the same overflow rule as add, building both BigDecimals from text.
                return new FastBigDecimal(this.toBigDecimal().subtract(x.toBigDecimal()));
            }
            else
            {
                return new FastBigDecimal(temp);
            }
        }
    }

    // ------------------------------- MULTIPLY ---------------------------
    public FastBigDecimal multiply (FastBigDecimal x)
    {

        if (m_isBig || x.m_isBig)
        {
            return new FastBigDecimal(this.toBigDecimal().multiply(x.toBigDecimal()));

        }
        else
        {

            double temp = this.doubleValue() * x.doubleValue();

            // overflow
            if (Math.abs(temp) > LITTLE_VALUE)
            {
                // As in add, a product above 999999 is recomputed from both texts, so 2000 times
                // 600 comes back big.
                return new FastBigDecimal(this.toBigDecimal().multiply(x.toBigDecimal()));

            }
            else
            {
                return new FastBigDecimal(temp);
            }
        }
    }

    // ------------------------------- DIVIDE ---------------------------
    public FastBigDecimal divide (FastBigDecimal x, int scale, int roundMethod)
    {

        try
        {

            if (m_isBig || x.m_isBig)
            {
                // Big operands divide in BigDecimal, rounded half up at the given scale.
                // roundMethod is only stored, for later formatting.
                return new FastBigDecimal(this.toBigDecimal().divide(x.toBigDecimal(), scale, BigDecimal.ROUND_HALF_UP), roundMethod);

            }
            else
            {

                // A zero divisor returns the divisor object itself, a zero, instead of dividing.
                if (x.doubleValue() == 0)
                    return x;
                double result = this.doubleValue() / x.doubleValue();

                return new FastBigDecimal(result, scale, roundMethod);
            }

        }
        catch (RuntimeException e)
        {

            // BigDecimal division by zero throws ArithmeticException, which lands here. A zero
            // divisor yields the divisor, and any other failure yields this object unchanged.
            if (x.doubleValue() == 0)
            {
                return x;
            }
            // unable to perform division
            else
            {
                return this;
            }
        }

    }

    public FastBigDecimal divide (FastBigDecimal x, int roundMethod)
    {

        try
        {

            if (m_isBig || x.m_isBig)
            {
                // The quotient takes this object's m_scale, so 1 divided by 3 from a big value of
                // scale 2 gives 0.33.
                return new FastBigDecimal(this.toBigDecimal().divide(x.toBigDecimal(), m_scale, BigDecimal.ROUND_HALF_UP), roundMethod);

            }
            else
            {

                if (x.doubleValue() == 0)
                    return x;
                double result = this.doubleValue() / x.doubleValue();

                // On the double path the result formats to m_scale, which defaults to 6.
                return new FastBigDecimal(result, m_scale, roundMethod);
            }

        }
        catch (RuntimeException e)
        {

            if (x.doubleValue() == 0)
            {
                return x;
            }
            // unable to perform division
            else
            {
                return this;
            }
        }

    }
}
