/*
 * Checks SetPartitionIterator, which enumerates the ways to split a set into a given number of
 * non-empty groups, or into any number when the count is null. Each partition is a list of sets.
 * With GROUP_ORDER_MATTERS the same grouping in a different group order counts separately.
 */
package com.dalvivex.math;

import static org.junit.jupiter.api.Assertions.*;

import java.time.Duration;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.Test;

class SetPartitionIteratorTest
{
  /**
   * Drains the iterator and prints the partitions, so the order of results and of elements within
   * groups is checked as text; the LinkedHashSet inputs keep element order fixed.
   */
  private static String all( SetPartitionIterator<String> inIterator )
  {
    List<List<Set<String>>> result = new ArrayList<>();
    while( inIterator.hasNext() )
    {
      result.add( inIterator.next() );
    }
    return result.toString();
  }
  
  @Test
  void partitionsIntoTwoGroups()
  {
    Set<String> set = new LinkedHashSet<>( List.of( "a", "b", "c" ) );
    // Three elements into two groups give three partitions; when group order matters, each one
    // also appears reversed, six in all.
    assertEquals( "[[[a, b], [c]], [[a, c], [b]], [[a], [b, c]]]", all( new SetPartitionIterator<>( set, 2 ) ) );
    assertEquals( "[[[a, b], [c]], [[a, c], [b]], [[a], [b, c]], [[b, c], [a]], [[b], [a, c]], [[c], [a, b]]]",
        all( new SetPartitionIterator<>( set, 2, SetPartitionIterator.Flag.GROUP_ORDER_MATTERS ) ) );
  }
  
  @Test
  void partitionsIntoOneThreeOrAnyNumberOfGroups()
  {
    Set<String> set = new LinkedHashSet<>( List.of( "a", "b", "c" ) );
    assertEquals( "[[[a, b, c]]]", all( new SetPartitionIterator<>( set, 1 ) ) );
    assertEquals( "[[[a, b, c]], [[a, b], [c]], [[a, c], [b]], [[a], [b, c]], [[a], [b], [c]]]",
        all( new SetPartitionIterator<>( set, null ) ) );
    assertEquals( "[[[a, b]], [[a], [b]], [[b], [a]]]",
        all( new SetPartitionIterator<>( new LinkedHashSet<>( List.of( "a", "b" ) ), null, SetPartitionIterator.Flag.GROUP_ORDER_MATTERS ) ) );
    set.add( "d" );
    // Four elements into three groups means one pair plus two singles, C(4,2) = 6 partitions.
    assertEquals( "[[[a, b], [c], [d]], [[a, c], [b], [d]], [[a], [b, c], [d]], [[a, d], [b], [c]], [[a], [b, d], [c]], [[a], [b], [c, d]]]",
        all( new SetPartitionIterator<>( set, 3 ) ) );
    // The empty set has exactly one partition, the empty list, when any count is allowed.
    assertEquals( "[[]]", all( new SetPartitionIterator<>( new LinkedHashSet<String>(), null ) ) );
    // Asking for one group from the empty set yields nothing and must return rather than loop,
    // hence the timeout.
    assertTimeoutPreemptively( Duration.ofSeconds( 5 ), () -> assertFalse( new SetPartitionIterator<>( new LinkedHashSet<String>(), 1 ).hasNext() ) );
  }
}
