package com.jalrenor.util;

import java.math.BigDecimal;

/**
 * A functional equivalent to a Double that caches its String, Double,
 * BigDecimal and hash code representations once they have been computed.
 */
public class FastDouble implements FastWrapper {

    /** The decimal scale to JUST for this FastDouble. */
    int m_scale = 6;

    /**
     * The rounding method that should be used during this objects lifetime.
     */
    int m_roundMethod = 0;

    /** The raw value for this wrapper */
    double m_value;

    /** Cache for the String representation */
    String m_toString;

    char[] m_chars;

    int m_charsBegin;

    int m_charsCount;

    /** Cache for the Double representation */
    Double m_toDouble;

    /** Cache for the hash code */
    int m_toHash;

    /** Cache for the BigDecimal representation */
    BigDecimal m_toBigDecimal;

    /**
     * Keeps the given text as the string form instead of reformatting it. A null or unparsable
     * string throws from Double.valueOf.
     */
    public FastDouble(String s) {
        this(Double.valueOf(s));
        m_toString = s;
    }

    public FastDouble(Double d) {
        m_toDouble = d;
        m_value = d != null ? d.doubleValue() : 0;
    }

    public FastDouble(double d) {
        this.m_value = d;
    }

    public FastDouble(double d, int scale) {
        this(d, scale, 0);
    }

    /**
     * This will create a FastDouble limited to the given scale, then
     * normalizing its double value.
     * 
     * @param d the raw value
     * @param scale the number of decimal places, capped at 9
     * @param roundType the rounding method
     */
    public FastDouble(double d, int scale, int roundType) {
        // The scale is capped at 9
        if (scale > 9)
            scale = 9;
        m_value = d;
        m_scale = scale;
        m_roundMethod = roundType;
        // m_scale and m_roundMethod must be set first, since the text is built with them.
        // Re-reading the rounded text makes doubleValue() match toString(). For example, 9.75 at
        // scale 1 becomes 9.8 and 9.96875 becomes 10.
        m_value = toDouble().doubleValue();
    }

    public double doubleValue() {
        return m_value;
    }

    public String toString() {
        if (m_toString == null) {
            if (m_chars == null)
                makeCharArray(m_scale, m_roundMethod);
            m_toString = new String(m_chars, m_charsBegin, m_charsCount);
        }
        return m_toString;
    }

    /**
     * Always formats from m_value, so text given to the String constructor is not what gets
     * appended.
     */
    public void appendToStringBuffer(StringBuffer sb) {
        if (m_chars == null)
            makeCharArray(m_scale, m_roundMethod);
        sb.append(m_chars, m_charsBegin, m_charsCount);
    }

    public Double toDouble() {
        if (m_toDouble == null) {
            // Parsed from the formatted text, so this reflects the rounding rather than the raw
            // value.
            m_toDouble = new Double(toString());
        }
        return m_toDouble;
    }

    public BigDecimal toBigDecimal() {
        if (m_toBigDecimal == null) {
            m_toBigDecimal = new BigDecimal(toString());
        }
        return m_toBigDecimal;
    }

    public int hashCode() {
        // Zero means not yet computed, so a value whose hash is 0 is recomputed on every call.
        if (m_toHash == 0)
            m_toHash = toDouble().hashCode();
        return m_toHash;
    }

    // variables within the method have to be shared across different inner
    // blocks.
    protected final void makeCharArray(int scale, int roundMethod) {
        char[] localTenUnits = radixTenUnits;

        // Two slots stay free ahead of the digits: one for a carried '1' when rounding adds a
        // digit, and one for the '-' sign.
        int bufferStart = 2;
        int bufferStop = 2;

        // Capture the local value.
        double localValue = m_value;

        // Logic for negitive numbers
        boolean negitive = localValue < 0;
        if (negitive)
            localValue = 0 - localValue;

        char[] buffer;
        double little;

        // Values that fit in an int
        if (localValue < Integer.MAX_VALUE) {
            // Room for 2 spare slots, up to 10 integer digits, the dot and scale + 1 fraction
            // digits.
            buffer = new char[14 + scale];
            int bigi = (int) localValue;
            little = localValue - bigi;

            do {
                buffer[bufferStop++] = localTenUnits[bigi % 10];
                bigi /= 10;
            } while (bigi >= 1);

            // Reverse the digits, which were written backwards.
            int n = bufferStop - bufferStart - 1;
            // Swaps from the ends inward. For 123 the loop wrote "321", n is 2, and one swap of
            // positions 0 and 2 fixes it.
            for (int j = (n - 1) >> 1; j >= 0; --j) {
                char temp = buffer[bufferStart + j];
                buffer[bufferStart + j] = buffer[bufferStart + (n - j)];
                buffer[bufferStart + (n - j)] = temp;
            }
        } else if (Double.isInfinite(localValue) || Double.isNaN(localValue)) {
            // Infinity and NaN have no digits, so they are written as Double writes them.
            buffer = ("  " + localValue).toCharArray();
            bufferStop = buffer.length;
            little = 0;
        } else {
            // Integer part of the value.
            double big = Math.floor(localValue);
            // Fractional part, narrowed to float precision.
            little = (float) (localValue - big);

            StringBuffer sb = new StringBuffer();
            do {
                // big is divided without flooring, but the int cast still picks the digit: 12.3 %
                // 10 gives 2.
                sb.append(localTenUnits[(int) (big % 10)]);
                big = big / 10;
            } while (big >= 1);
            sb.reverse();
            // Same layout as the int path: 2 spare slots, the digits, the dot and scale + 1
            // fraction digits.
            buffer = new char[sb.length() + 4 + scale];
            sb.getChars(0, sb.length(), buffer, bufferStart);
            bufferStop = 2 + sb.length();
        }

        // Begins the logic for decimil numbers
        if (little > 0.0001) {
            buffer[bufferStop++] = '.';
            // Couple of counters to keep track of trailing zeros and nines.
            int zeroCount = 0, nineCount = 0;
            // Writes at most scale + 1 digits, the last being the rounding digit. It also stops
            // after two zeros in a row once four places are written, or after three nines in a
            // row.
            for (int placeCount = 0; little != 0 && placeCount <= scale
                    && !(zeroCount >= 2 && placeCount >= 4) && nineCount < 3; placeCount++) {
                // little is never reduced, so the digit is the last one of its integer part: 0.75
                // gives 7.5, then 75.
                int value = (int) ((little *= 10) % 10);

                if (value == 0) {
                    zeroCount++;
                    nineCount = 0;
                } else {
                    zeroCount = 0;
                    if (value == 9)
                        nineCount++;
                    else if (placeCount == scale) {
                        // Every method rounds half up. A rounding digit of 5 or more counts as a
                        // trailing nine so a one is carried, and a smaller one is marked as a zero
                        // to be trimmed.
                        switch (roundMethod) {
                            case 0:
                            default:
                                if (value >= 5)
                                    nineCount++;
                                else {
                                    zeroCount = 1;
                                    nineCount = 0;
                                }
                                break;
                        }
                    } else
                        nineCount = 0;
                }
                buffer[bufferStop++] = localTenUnits[value];
            }

            // Drops the counted nines, or the rounding digit, and adds one to the digit before
            // them.
            if (nineCount > 0) {
                // Set the pointer behind them all then count back till the
                // index reaches the rightOfDot.
                bufferStop -= nineCount;

                boolean rightOfDot = true;
                // if the next index is a . then its not the right of the dot.
                if (buffer[bufferStop - 1] == '.') {
                    --bufferStop;
                    rightOfDot = false;
                }

                boolean done = false;
                int last = bufferStop - 1;

                int start = bufferStart;
                while (!done && last >= start) {
                    if (buffer[last] != '9') {
                        buffer[last]++;
                        done = true;
                    } else {
                        buffer[last] = '0';
                        if (rightOfDot)
                            ++zeroCount;
                        if (--last >= start) {
                            if (buffer[last] == '.') {
                                --last;
                                rightOfDot = false;
                            }
                            // The carry ran past the first digit, so a '1' goes into a spare slot
                            // ahead of it.
                            if (last < start) {
                                bufferStart--;
                                buffer[bufferStart] = '1';
                            }
                        } else {
                            bufferStart--;
                            buffer[bufferStart] = '1';
                        }
                    }
                }
            }
            if (zeroCount > 0)
                bufferStop -= zeroCount;
        }
        if (bufferStop - bufferStart > 0) {
            // A dot left with no digits after it is dropped.
            if (buffer[bufferStop - 1] == '.')
                --bufferStop;

            // A value written as "0" takes no sign.
            if (negitive && (bufferStop - bufferStart > 1 || buffer[bufferStart] != '0')) {
                --bufferStart;
                buffer[bufferStart] = (bufferStop - bufferStart) > 0 ? '-'
                        : '0';
            }

            m_chars = buffer;
            m_charsBegin = bufferStart;
            m_charsCount = bufferStop - bufferStart;
        } else {
            // Falls back to "0" when nothing was written.
            buffer[0] = '0';
            m_chars = buffer;
            m_charsBegin = 0;
            m_charsCount = 1;
        }
    }

}
