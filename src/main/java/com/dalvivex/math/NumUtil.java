package com.dalvivex.math;

/**
 * Numeric helpers.
 */
public class NumUtil {
    /**
     * Same result as Integer.compare: negative, zero or positive.
     */
    public static int compare( int inValue1, int inValue2 ) {
        // Unlike a - b, this never overflows: compare(Integer.MIN_VALUE, 1) is negative.
        return Integer.compare( inValue1, inValue2 );
    }
}
