/*
 * Wraps an int and lazily caches its Integer, String and hash code forms, each built on first
 * request and then reused; constructors may prefill one cache from their argument.
 */
package com.jalrenor.util;

public class FastInteger implements FastWrapper {

    /** The raw value for this wrapper */
    int m_toValue;

    /** Cache for the String representation */
    String m_toString;

    /** Cache for the to Integer representation */
    Integer m_toInteger;
    
    /** Cache for the Hash representation */
    int m_toHash;

    public FastInteger(Integer i) {
        m_toInteger = i;
        // A null Integer gives the value 0, and toInteger later builds Integer 0.
        m_toValue = (i != null) ? i.intValue() : 0;
    }

    public FastInteger(int i) {
        m_toValue = i;
    }

    public FastInteger(String s) {
        // The string is cached as given, so "007" prints as "007" while intValue is 7; a failed
        // parse leaves the value 0.
        m_toString = s;
        try {
            m_toValue = Integer.parseInt(s);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public int intValue() {
        return m_toValue;
    }

    public Integer toInteger() {
        if (m_toInteger == null)
            m_toInteger = new Integer(m_toValue);
        return m_toInteger;
    }
    
    public int hashCode() {
        // Zero marks an empty cache, so a value of 0, whose hash is 0, is recomputed on each call.
        if (m_toHash == 0)
            m_toHash = toInteger().hashCode();
        return m_toHash;
    }

    public String toString() {
        if (m_toString == null)
            m_toString = Integer.toString(m_toValue);
        return m_toString;
    }

    public void appendToStringBuffer(StringBuffer sb) {
        if (m_toString == null)
            m_toString = Integer.toString(m_toValue);
        sb.append(m_toString);
    };
}
