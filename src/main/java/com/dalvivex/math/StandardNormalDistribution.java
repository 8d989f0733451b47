package com.dalvivex.math;

/*****************************************************
 * A class for computing values of a normal distribution, similar to the NORMSDIST functionality
 * in MS Excel.
 * <p>
 * NOTE: the mean and the sample standard deviation are examined closely here. These are often
 * notated with X bar ('m' here) and 's'. When people talk about a function being a standard normal
 * function, it means that the mean is zero and the sample standard deviation is 1. That specific
 * class of function is usually referred to as Z.
 * THIS IS MUCH DIFFERENT THAN THE POPULATION STANDARD DEVIATION ('sigma' symbol).
 * 
 ****************************************************/
public class StandardNormalDistribution {

    /**
     * Both must be set before getZScore, getProbability or getValueThresholdForProbability, since
     * unboxing a null field throws NullPointerException.
     */
    private Double mMean;
    private Double mSampleStandardDeviation;

    /*****************************************************
     * Set the mean.
     * 
     * @param inValue A value to use as the mean in calculations.
     * 
     * @return this; this is to allow chaining of calls.
     ****************************************************/
    public StandardNormalDistribution setMean(Double inValue) {

        mMean = inValue;

        return this;
    }

    /*****************************************************
     * Get the current mean, or null if it has not been set yet.
     * 
     * @return The mean, or null.
     ****************************************************/
    public Double getMean() {

        return mMean;
    }

    /*****************************************************
     * Set the sample standard deviation.
     * 
     * @param inValue A value to use as the sample standard deviation in calculations.
     * 
     * @return this; this is to allow chaining of calls.
     ****************************************************/
    public StandardNormalDistribution setSampleStandardDeviation(Double inValue) {

        mSampleStandardDeviation = inValue;

        return this;
    }

    /*****************************************************
     * Get the current sample standard deviation, or null if it has not been set yet.
     * 
     * @return The sample standard deviation, or null.
     ****************************************************/
    public Double getSampleStandardDeviation() {

        return mSampleStandardDeviation;
    }

    /*****************************************************
     * Get the Z-Score for a value.
     * <p>
     * A standard normal function is of the form Z(x) where x is the "Z-Score". The standardized
     * normal function is often used since it can be used for most other normal functions using this
     * conversion, making tables much easier and limiting the required table size.
     * 
     * @param inValue The value to compute the "Z-Score" for.
     * @return The Z-Score for the given value.
     ****************************************************/
    public double getZScore(double inValue) {

        /* (x-m) / s */

        return (inValue - getMean()) / getSampleStandardDeviation();
    }

    /*****************************************************
     * Get the probability for a value.
     * 
     * @param inValue The value to compute the probability for.
     * @return A probability from 0 to 1.
     ****************************************************/
    public double getProbability(double inValue) {

        /*
         * this is the cumulative distribution function - the integral of the probability density
         * function. it has no closed form, so it is approximated numerically with a 12-term series.
         */

        double z = getZScore(inValue);

        double p; // return value

        /* values this far out are effectively 0 or 1. */
        if (z < -7.0) {

            p = 0.0;
        }

        else if (z > +7.0) {

            p = 1.0;
        }

        else {

            boolean invert = false;
            // z == 0 is not inverted; the series is 0 there, so p is 0.5 either way.
            if (z > 0) {

                invert = true;
            }

            z = Math.abs(z); // compute for the lower side and invert afterwards if needed

            double h = Math.sqrt(2) / 3 * z; // scaled z-score used in the series terms

            double s = 0.0; // sum value
            double a = 0.0; // term value

            // Half-integer k make every term repeat when h grows by 4π (about 26.7 in z). The sum
            // therefore cannot settle at 0 or 1 for large |z|, and the ±7 cut-off keeps z inside
            // one period.
            for (double k = 0.5; k < 12.0; k++) {

                a = Math.exp(-(k * k) / 9.0) * Math.sin(k * h) / k;

                s += a;
            }

            // This is the lower tail, the probability below -|z|. A positive z is mirrored below
            // as 1 - p by the symmetry of the curve.
            p = 0.5 - s / Math.PI;

            if (invert) {

                p = 1.0 - p;
            }
        }

        return p;
    }

    /*****************************************************
     * Compute the data value that corresponds to the given cumulative probability
     * (between 0 and 1), using rational approximations of the inverse normal
     * cumulative distribution function.
     * 
     * @param inProbability The cumulative probability (0 to 1).
     * @return The data value that corresponds to the given probability.
     ****************************************************/
    public double getValueThresholdForProbability(float inProbability) {

        // Coefficients for rational approximations.
        final double a[] = { -3.969683028665376e+01, 2.209460984245205e+02, -2.759285104469687e+02,
                1.383577518672690e+02, -3.066479806614716e+01, 2.506628277459239e+00 };

        // a and c are numerator coefficients, b and d denominator ones. Each denominator's
        // constant term is the literal 1.0, so b and d hold only the other terms.
        final double b[] = { -5.447609879822406e+01, 1.615858368580409e+02, -1.556989798598866e+02,
                6.680131188771972e+01, -1.328068155288572e+01 };

        final double c[] = { -7.784894002430293e-03, -3.223964580411365e-01, -2.400758277161838e+00,
                -2.549732539343734e+00, 4.374664141464968e+00, 2.938163982698783e+00 };

        final double d[] = { 7.784695709041462e-03, 3.224671290700398e-01, 2.445134137142996e+00,
                3.754408661907416e+00 };

        // Define break-points.
        final double P_LOW = 0.02425; //pHigh: 0.97575 --- 1-pHigh: 0.02425

        // P_HIGH is 0.97575. Both tails use the logarithmic form, and the middle uses a polynomial
        // in (p - 0.5).
        final double P_HIGH = 1 - P_LOW;

        double z;

        // Rational approximation for lower region:

        if (inProbability < P_LOW) {

            // A probability of 0 gives log(0) = -Infinity, so q is Infinity and the quotient
            // -Infinity / Infinity is NaN. A negative probability also gives NaN.
            double q = Math.sqrt(-2 * Math.log(inProbability));

            z = (((((c[0] * q + c[1]) * q + c[2]) * q + c[3]) * q + c[4]) * q + c[5])
                    / ((((d[0] * q + d[1]) * q + d[2]) * q + d[3]) * q + 1.0);
        }
        // Rational approximation for upper region:
        else if (P_HIGH < inProbability) {

            // Mirror of the lower tail: z(p) = -z(1 - p). A probability of 1 or more gives NaN the
            // same way.
            double q = Math.sqrt(-2 * Math.log(1 - inProbability));

            z = -(((((c[0] * q + c[1]) * q + c[2]) * q + c[3]) * q + c[4]) * q + c[5])
                    / ((((d[0] * q + d[1]) * q + d[2]) * q + d[3]) * q + 1.0);
        }
        // Rational approximation for central region of distribution:
        else {

            double q = inProbability - 0.5;

            double r = q * q;

            // Odd in q (r = q² times q), so p = 0.5 gives z = 0 and the result is exactly the
            // mean.
            z = (((((a[0] * r + a[1]) * r + a[2]) * r + a[3]) * r + a[4]) * r + a[5]) * q
                    / (((((b[0] * r + b[1]) * r + b[2]) * r + b[3]) * r + b[4]) * r + 1.0);
        }

        // Scale the z score by the sample standard deviation and shift by the mean.
        return getMean() + z * getSampleStandardDeviation();
    }
}
