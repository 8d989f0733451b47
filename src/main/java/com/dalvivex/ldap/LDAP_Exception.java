package com.dalvivex.ldap;

/**
 * Unchecked wrapper of an LDAP (JNDI) failure; the original exception is the direct cause.
 */
public class LDAP_Exception extends RuntimeException
{
  private static final long serialVersionUID = 1L;

  /**
   * No message of its own, so getMessage gives the cause's toString.
   */
  public LDAP_Exception(Throwable inCause)
  {
    super(inCause);
  }
}
