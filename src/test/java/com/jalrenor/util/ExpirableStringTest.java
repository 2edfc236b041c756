/*
 * Checks ExpirableString's lifetime, one static value for all instances: setting and reading it,
 * MinStaticExpirationDuration only ever raising it, and expiry after ReInit once the lifetime is
 * zero.
 */
package com.jalrenor.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;

public class ExpirableStringTest
{
    @After
    public void resetLifetime ()
    {
        ExpirableString.setStaticExpirationDuration(0);
    }

    @Test
    public void expiresAfterTheSharedLifetime () throws InterruptedException
    {
        ExpirableString.setStaticExpirationDuration(5000);
        assertEquals(5000, ExpirableString.GetStaticExpirationDuration());
        ExpirableString s = new ExpirableString("abc");
        assertEquals("abc", s.toString());
        assertFalse(s.InUse());
        assertFalse(s.IsExpired());

        ExpirableString.MinStaticExpirationDuration(8000);
        assertEquals(8000, ExpirableString.GetStaticExpirationDuration());
        // 10 is below 8000, so the lifetime stays at 8000.
        ExpirableString.MinStaticExpirationDuration(10);
        assertEquals(8000, ExpirableString.GetStaticExpirationDuration());

        // Set through an instance, yet the static value changes, because it is shared.
        s.SetExpirationDuration(0);
        assertEquals(0, ExpirableString.GetStaticExpirationDuration());
        s.ReInit("def");
        // The sleep lets the clock pass the zero-length lifetime.
        Thread.sleep(5);
        assertTrue(s.IsExpired());
        assertEquals("def", s.toString());
    }
}
