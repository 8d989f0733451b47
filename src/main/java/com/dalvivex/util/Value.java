package com.dalvivex.util;

/**
 * Encapsulates a value that may be represented by various types.
 * 
 */
public interface Value
{
  /**
   * @return <code>true</code> if no primitive value has been set on the value, <code>false</code> otherwise
   */
  public boolean isNull();
  
  /**
   * @return a {String} representation of the value
   */
  public String stringValue();
  
  /**
   * @return a {Boolean} representation of the value
   */
  public Boolean booleanValue();
  
  /**
   * @return a {Integer} representation of the value
   */
  public Integer intValue();
  
  /**
   * @return a {Long} representation of the value
   */
  public Long longValue();
  
  /**
   * @return a {Float} representation of the value
   */
  public Float floatValue();
  
  /**
   * @return a {Double} representation of the value
   */
  public Double doubleValue();
}
