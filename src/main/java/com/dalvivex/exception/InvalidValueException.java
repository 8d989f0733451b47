package com.dalvivex.exception;

/**
 * Thrown when a value is outside the accepted range or format.
 */
public class InvalidValueException extends IllegalArgumentException
{
  private static final long serialVersionUID = 1L;
  
  /**
   * As an IllegalArgumentException, it is caught by existing handlers for that type.
   */
  public InvalidValueException( String inMessage )
  {
    super( inMessage );
  }
}
