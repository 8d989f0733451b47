/*
 * Holds two values of independent types, which are set by the constructor and read through two
 * getters.
 */
package com.dalvivex.util;

/**
 * An immutable pair of values.
 */
public class TwoSpot<A, B>
{
  //================================================================================
  // INSTANCE VARIABLES
  //================================================================================
  private A mValue1;
  private B mValue2;
  
  //================================================================================
  // CONSTRUCTORS
  //================================================================================
  public TwoSpot( A inValue1, B inValue2 )
  {
    // Both values are stored as given, null included, and no method assigns the fields again.
    mValue1 = inValue1;
    mValue2 = inValue2;
  }
  
  //================================================================================
  // PUBLIC METHODS
  //================================================================================
  public A getValue1()
  {
    return mValue1;
  }
  
  public B getValue2()
  {
    return mValue2;
  }
}
