package com.dalvivex.math;

import com.dalvivex.util.CompareUtil;

/**
 * An inclusive range between a start and an end value. Either bound may be unset (null). T must
 * be Comparable to itself (e.g. Integer, Float, Double).
 */
public class Range<T> implements Comparable<Range<T>> {
    private T mStart;
    private T mEnd;

    public Range() {
    }

    public Range<T> setStart( T inValue ) {
        mStart = inValue;
        return this;
    }

    public T getStart() {
        return mStart;
    }

    public Range<T> setEnd( T inValue ) {
        mEnd = inValue;
        return this;
    }

    public T getEnd() {
        return mEnd;
    }

    /**
     * @return true when start &lt;= inValue &lt;= end; false for null or when a bound is unset
     */
    public boolean contains( T inValue ) {
        // Both ends are inclusive: for 1-5, 5 is contained and 6 is not.
        return inValue != null && mStart != null && mEnd != null && compare( mStart, inValue ) <= 0 && compare( inValue, mEnd ) <= 0;
    }

    /**
     * Orders by start, then by end. An unset bound sorts before a set one.
     */
    @Override
    public int compareTo( Range<T> inObj2 ) {
        if( null == inObj2 ) {
            // Any range sorts after null.
            return 1;
        }

        int result = compare( mStart, inObj2.mStart );
        return result != 0 ? result : compare( mEnd, inObj2.mEnd );
    }

    @Override
    public String toString() {
        // Unset bounds print as "null". Start -5 and end -1 print as "-5--1".
        return mStart + "-" + mEnd;
    }

    @SuppressWarnings( "rawtypes" )
    private static int compare( Object inValue1, Object inValue2 ) {
        // Because of the raw cast, a T that is not Comparable fails with ClassCastException only
        // when it is compared.
        return CompareUtil.compare( (Comparable) inValue1, (Comparable) inValue2 );
    }
}
