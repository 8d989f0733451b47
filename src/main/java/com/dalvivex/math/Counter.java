package com.dalvivex.math;

/**
 * A mutable int counter starting at 0. Not thread-safe.
 */
public class Counter {
    private int mCount;

    public void increment() {
        // Past Integer.MAX_VALUE the count wraps to Integer.MIN_VALUE.
        mCount++;
    }

    public void reset() {
        mCount = 0;
    }

    public int intValue() {
        return mCount;
    }

    /**
     * @return the count in plain decimal
     */
    @Override
    public String toString() {
        return Integer.toString( mCount );
    }
}
