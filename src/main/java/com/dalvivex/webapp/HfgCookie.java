/*
 * A servlet Cookie subclass built only from a name and a value.
 */
package com.dalvivex.webapp;

import javax.servlet.http.Cookie;

/**
 * An HTTP cookie.
 */
public class HfgCookie extends Cookie
{
  private static final long serialVersionUID = 1L;

  public HfgCookie(String inName, String inValue)
  {
    super(inName, inValue);
  }
}
