/*
 * Holds one string, number or boolean and converts it on request to the other types the Value
 * interface asks for. Each constructor fills exactly one of the three fields and leaves the rest
 * null, so the accessors pick a source by checking the fields in a fixed order. Numeric accessors
 * draw only on the number or boolean and never parse the string.
 */
package com.dalvivex.util;

/**
 * Implementation of Value that holds a value of the types allowed by Value
 */
public class ValueImpl implements Value
{
  //================================================================================
  // INSTANCE VARIABLES
  //================================================================================
  private String mStringValue;
  /**
   * Primitive constructors box into this field, so an int, long, float or double ends up here as
   * its wrapper type.
   */
  private Number mNumberValue;
  private Boolean mBooleanValue;
  
  //================================================================================
  // CONSTRUCTORS
  //================================================================================
  public ValueImpl( String inValue )
  {
    mStringValue = inValue;
  }
  
  public ValueImpl( Number inValue )
  {
    mNumberValue = inValue;
  }
  
  public ValueImpl( boolean inValue )
  {
    mBooleanValue = inValue;
  }
  
  public ValueImpl( int inValue )
  {
    mNumberValue = inValue;
  }
  
  public ValueImpl( long inValue )
  {
    mNumberValue = inValue;
  }
  
  public ValueImpl( float inValue )
  {
    mNumberValue = inValue;
  }
  
  public ValueImpl( double inValue )
  {
    mNumberValue = inValue;
  }
  
  //================================================================================
  // INTERFACE IMPLEMENTATION Value
  //================================================================================
  public boolean isNull()
  {
    // True only when the one field a constructor set was itself null, as with new ValueImpl(
    // (String) null ).
    return null == mStringValue && null == mNumberValue && null == mBooleanValue;
  }
  
  public String stringValue()
  {
    // Checks string, then number, then boolean; a boolean gives "true" or "false".
    return mStringValue != null ? mStringValue : mNumberValue != null ? mNumberValue.toString() : mBooleanValue != null ? mBooleanValue.toString() : null;
  }
  
  public Boolean booleanValue()
  {
    // Checks boolean first, then hands a number or string to BooleanUtil.valueOf.
    return mBooleanValue != null ? mBooleanValue : mNumberValue != null ? BooleanUtil.valueOf( mNumberValue ) : mStringValue != null ? BooleanUtil.valueOf( mStringValue ) : null;
  }
  
  public Integer intValue()
  {
    // A string-only value yields null because the string is not parsed; a boolean gives 1 or 0,
    // and a number is narrowed, so 3.7 gives 3.
    return mNumberValue != null ? Integer.valueOf( mNumberValue.intValue() ) : ( mBooleanValue != null ? ( mBooleanValue ? 1 : 0 ) : null );
  }
  
  public Long longValue()
  {
    return mNumberValue != null ? Long.valueOf( mNumberValue.longValue() ) : ( mBooleanValue != null ? ( mBooleanValue ? 1L : 0L ) : null );
  }
  
  public Float floatValue()
  {
    return mNumberValue != null ? Float.valueOf( mNumberValue.floatValue() ) : ( mBooleanValue != null ? ( mBooleanValue ? 1f : 0f ) : null );
  }
  
  public Double doubleValue()
  {
    return mNumberValue != null ? Double.valueOf( mNumberValue.doubleValue() ) : ( mBooleanValue != null ? ( mBooleanValue ? 1d : 0d ) : null );
  }
}
