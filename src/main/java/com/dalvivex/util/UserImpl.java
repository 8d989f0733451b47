package com.dalvivex.util;

import java.io.Serializable;
import java.net.InetAddress;
import java.net.UnknownHostException;

/**
 * A signed-in user: name, domain and the host the user connects from.
 */
public class UserImpl implements Serializable
{
  private static final long serialVersionUID = 1L;

  private String mName;
  private String mDomain;
  private String mClientHost;

  //================================================================================
  // CONSTRUCTORS
  //================================================================================

  public UserImpl(String inName, String inDomain)
  {
    // The client host stays null until setClientHost is called; name and domain have no setters.
    mName = inName;
    mDomain = inDomain;
  }

  //================================================================================
  // PUBLIC METHODS
  //================================================================================

  public String getName()
  {
    return mName;
  }

  public String getDomain()
  {
    return mDomain;
  }

  /**
   * Sets the client host after resolving it (an IP address is taken as is).
   * @throws UnknownHostException if the host name cannot be resolved
   */
  public void setClientHost(String inHost)
      throws UnknownHostException
  {
    // Stores the resolved address in text form, not the name given; resolving may block on a DNS
    // lookup. Null clears the host.
    mClientHost = (inHost != null ? InetAddress.getByName(inHost).getHostAddress() : null);
  }
}
