/*
 * Checks SimpleSampleStats, which accumulates values from arrays, lists, single values or another
 * stats object. Also checks the StandardNormalDistribution built from its mean and sample standard
 * deviation.
 */
package com.dalvivex.math;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;

import org.junit.jupiter.api.Test;

class SampleStatsTest
{
  @Test
  void runningSampleStatistics()
  {
    SimpleSampleStats stats = new SimpleSampleStats();
    stats.addAll( new int[] { 2, 4, 4, 4 } );
    SimpleSampleStats other = new SimpleSampleStats();
    other.addAll( List.of( 5, 5.0 ) );
    other.addAll( new double[] { 7 } );
    other.add( 9 );
    // Merging adds other's four values 5, 5, 7 and 9 to 2, 4, 4, 4, giving eight values with sum
    // 40 and mean 5.
    stats.add( other );
    
    assertEquals( 8, stats.getSampleSize() );
    assertEquals( 5.0, stats.getMean(), 1e-12 );
    assertEquals( 2.0, stats.getMin() );
    assertEquals( 9.0, stats.getMax() );
    // Squared deviations from 5 are 9, 1, 1, 1, 0, 0, 4 and 16, sum 32, divided by n - 1 = 7.
    assertEquals( Math.sqrt( 32.0 / 7 ), stats.getSampleStandardDeviation(), 1e-12 );
    
    StandardNormalDistribution dist = stats.getStandardNormalDistribution();
    assertEquals( 5.0, dist.getMean(), 1e-12 );
    // The mean itself has a z-score of 0.
    assertEquals( 0.0, dist.getZScore( 5 ), 1e-12 );
    
    // An empty sample has no minimum, and getMin fails with NullPointerException rather than
    // returning a value.
    assertThrows( NullPointerException.class, () -> new SimpleSampleStats().getMin() );
    
    SimpleSampleStats constant = new SimpleSampleStats();
    constant.addAll( new double[] { 0.7, 0.7, 0.7, 0.7, 0.7 } );
    // Equal values give exactly 0.0, so this assertion uses no tolerance.
    assertEquals( 0.0, constant.getSampleStandardDeviation() );
  }
  
  @Test
  void normalCdfAndInverse()
  {
    StandardNormalDistribution z = new StandardNormalDistribution().setMean( 0d ).setSampleStandardDeviation( 1d );
    assertEquals( 0.8413447, z.getProbability( 1 ), 1e-6 );
    assertEquals( 0.0249979, z.getProbability( -1.96 ), 1e-6 );
    assertEquals( 0.5, z.getProbability( 0 ), 1e-12 );
    // Far in the tail the probability comes out as exactly 1.0.
    assertEquals( 1.0, z.getProbability( 8 ) );
    assertEquals( 1.959964, z.getValueThresholdForProbability( 0.975f ), 1e-5 );
    
    StandardNormalDistribution n = new StandardNormalDistribution().setMean( 10d ).setSampleStandardDeviation( 2d );
    // (15 - 10) / 2 = 2.5.
    assertEquals( 2.5, n.getZScore( 15 ), 1e-12 );
    // 12 is one standard deviation above 10, so it gives the same probability as z = 1.
    assertEquals( 0.8413447, n.getProbability( 12 ), 1e-6 );
  }
}
