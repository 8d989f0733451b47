package com.dalvivex.ldap;

import com.dalvivex.util.UserImpl;

/**
 * A user found in an LDAP directory.
 */
public class LDAP_User extends UserImpl
{
  private static final long serialVersionUID = 1L;

  /**
   * inDomain may be null when LDAPClient finds no domain.
   */
  public LDAP_User(String inName, String inDomain)
  {
    super(inName, inDomain);
  }
}
