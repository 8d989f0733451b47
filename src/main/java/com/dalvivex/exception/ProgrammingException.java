package com.dalvivex.exception;

/**
 * Thrown when the code reaches a state that a programming error must have caused.
 */
public class ProgrammingException extends RuntimeException
{
  private static final long serialVersionUID = 1L;
  
  /**
   * Unchecked, so methods need not declare it.
   */
  public ProgrammingException( String inMessage )
  {
    super( inMessage );
  }
}
