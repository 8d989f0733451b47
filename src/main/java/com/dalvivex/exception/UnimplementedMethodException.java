package com.dalvivex.exception;

/**
 * Thrown by a method that is not implemented.
 */
public class UnimplementedMethodException extends RuntimeException
{
  private static final long serialVersionUID = 1L;
  
  /**
   * Unchecked, so stub methods need not declare it.
   */
  public UnimplementedMethodException( String inMessage )
  {
    super( inMessage );
  }
}
