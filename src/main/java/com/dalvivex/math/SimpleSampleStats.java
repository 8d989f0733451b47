package com.dalvivex.math;

import java.util.Collection;

/*****************************************************
 * A class for collecting statistical information about a sample population (not the entire set of values, not an estimation of another population, just a subset of values).
 * <p>
 * This is not a set of numbers, so it allows duplicates.
 * 
 ****************************************************/
public class SimpleSampleStats {

    /**
     * Only the count and running sums are kept, not the values, so mean and deviation come from
     * these sums alone.
     */
    private long mSampleSize;
    private double mSumX;
    private double mSumX2;

    /**
     * Null until the first value is added; that is how add tells the first value from later ones.
     */
    private Double mMax;
    private Double mMin;

    /*****************************************************
     * Add another stats object into this one.
     * 
     * @param inStats The stats object to add.
     ****************************************************/
    public void add(SimpleSampleStats inStats) {

        // Merging counts, sums and extremes gives the same totals as adding each of inStats'
        // values here. An empty inStats leaves min and max unchanged.
        mSampleSize += inStats.mSampleSize;

        mSumX += inStats.mSumX;
        mSumX2 += inStats.mSumX2;

        if (inStats.mMax != null && (null == mMax || inStats.mMax > mMax)) mMax = inStats.mMax;
        if (inStats.mMin != null && (null == mMin || inStats.mMin < mMin)) mMin = inStats.mMin;
    }

    /*****************************************************
     * Add a collection of values to the stats.
     * 
     * @param inValues A collection of values to add to the sample.
     ****************************************************/
    public void addAll(Collection<? extends Number> inValues) {

        for (Number value : inValues)
            add(value.doubleValue());
    }

    /*****************************************************
     * Add a collection of values to the stats.
     * 
     * @param inValues A collection of values to add to the sample.
     ****************************************************/
    public void addAll(int[] inValues) {

        for (int value : inValues)
            add(value);

    }

    /*****************************************************
     * Add a collection of values to the stats.
     * 
     * @param inValues A collection of values to add to the sample.
     ****************************************************/
    public void addAll(double[] inValues) {

        for (double value : inValues)
            add(value);

    }

    /*****************************************************
     * Add a value to the stats.
     * 
     * @param inValue The value to add to the sample.
     ****************************************************/
    public void add(int inValue) {

        add((double) inValue);
    }

    /*****************************************************
     * Add a value to the stats.
     * 
     * @param inValue The value to add to the sample.
     ****************************************************/
    public void add(double inValue) {

        if (null == mMin || inValue < mMin) mMin = inValue;

        if (null == mMax || inValue > mMax) mMax = inValue;

        mSampleSize++;

        mSumX += inValue;
        // These sums feed getSampleStandardDeviation. For 1, 2, 3 they are 6 and 14, giving (3*14
        // - 36) / (3*2) = 1, so s = 1. With one value the divisor is 0 and the result is NaN.
        mSumX2 += inValue * inValue;
    }

    /*****************************************************
     * Get the minimum value of all values added.
     * 
     * @return the smallest value added.
     ****************************************************/
    public double getMin() {

        // Unboxes mMin, so calling this (or getMax) before any value was added throws
        // NullPointerException.
        return mMin;
    }

    /*****************************************************
     * Get the maximum value of all values added.
     * 
     * @return the biggest value added.
     ****************************************************/
    public double getMax() {

        return mMax;
    }

    /*****************************************************
     * Get the mean.
     * 
     * @return the mean.
     ****************************************************/
    public double getMean() {

        // With no values this is 0.0 / 0, which is NaN.
        return mSumX / mSampleSize;
    }

    /*****************************************************
     * Get the number of samples.
     * 
     * @return the number of values in the sample.
     ****************************************************/
    public long getSampleSize() {

        return mSampleSize;
    }

    /*****************************************************
     * Gets the Sample Standard Deviation for the added values.
     * <p>
     * NOTE: closed form QUADRATIC calculations.
     * 
     * @return The Sample Standard Deviation.
     ****************************************************/
    public double getSampleStandardDeviation() {

        // sqrt((n*Sum(x^2) - (Sum(x)^2)) / (n*(n-1))) = s x
        // Rounding can take the difference of equal values, such as five times 0.7, just below 0;
        // the variance is then taken as 0 (Math.max keeps the NaN of a single value).

        return Math.sqrt(Math.max(0, (mSampleSize*mSumX2 - (mSumX*mSumX)) / (mSampleSize*(mSampleSize-1))));
    }

    /*****************************************************
     * Get the standard normal distribution for the mean and standard deviation.
     * 
     * @return The standard normal distribution.
     ****************************************************/
    public StandardNormalDistribution getStandardNormalDistribution() {

        // Mean and deviation are passed as current values; values added later do not change the
        // returned distribution.
        return new StandardNormalDistribution().setMean(getMean()).setSampleStandardDeviation(getSampleStandardDeviation());
    }
}
