/*
 * Checks that ArithmeticUtil's add2, subtract2 and multiply2 give exactly the float nearest the
 * decimal result, with zero tolerance, including a negative difference and a product with zero.
 */
package com.evnerel.ownersapp.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** Money sums go through decimals: each result is the exact decimal, not the float one. */
public class CoreArithmeticTest {

    @Test
    public void addSubtractMultiplyGiveTheDecimalResult() {
        // plain float would give 3.3000002, 0.100000024 and 0.70000005
        assertEquals(3.3f, ArithmeticUtil.multiply2(1.1f, 3), 0f);
        assertEquals(0.1f, ArithmeticUtil.subtract2(1.0f, 0.9f), 0f);
        assertEquals(-0.1f, ArithmeticUtil.subtract2(0.9f, 1.0f), 0f);
        assertEquals(0.7f, ArithmeticUtil.add2(0.6f, 0.1f), 0f);
        assertEquals(0f, ArithmeticUtil.multiply2(19.9f, 0), 0f);
    }
}
