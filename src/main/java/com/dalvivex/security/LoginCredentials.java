package com.dalvivex.security;

/**
 * A user name and password as entered at login.
 */
public class LoginCredentials
{
  private String mUser;
  private char[] mPassword;

  public LoginCredentials(String inUser, char[] inPassword)
  {
    mUser = inUser;
    // The array is kept, not copied, and getPassword returns that same array, so a change made
    // through either shows in both.
    mPassword = inPassword;
  }

  public String getUser()
  {
    return mUser;
  }

  public char[] getPassword()
  {
    return mPassword;
  }
}
