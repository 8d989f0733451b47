package com.dalvivex.ldap;

import com.dalvivex.security.LoginCredentials;
import com.dalvivex.util.StringUtil;

import java.util.Hashtable;
import java.util.List;
import java.util.ArrayList;

import javax.naming.Context;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.DirContext;
import javax.naming.directory.InitialDirContext;
import javax.naming.directory.SearchControls;
import javax.naming.directory.SearchResult;
import javax.naming.ldap.LdapName;
import javax.naming.ldap.Rdn;

/**
 * JNDI client that binds to an LDAP server as the user whose credentials it is given and
 * looks that user up. Every NamingException comes out as an LDAP_Exception whose cause it is.
 */
public class LDAPClient
{
  private String mServerURL;
  private String mUserContext;
  private LoginCredentials mCredentials;
  /**
   * Used both in the bind DN and to read the user's name from the found entry.
   */
  private String mPrincipalFieldName = "uid";
  private String mPrincipalSuffix;
  private String mPrincipalContext;

  //================================================================================
  // CONSTRUCTORS
  //================================================================================

  public LDAPClient()
  {
  }

  //================================================================================
  // PUBLIC METHODS
  //================================================================================

  /** The server URL, e.g. "ldap://ldap.example.com:389". */
  public LDAPClient setServerURL(String inValue)
  {
    mServerURL = inValue;
    return this;
  }

  /** The base DN under which users are searched. */
  public LDAPClient setUserContext(String inValue)
  {
    mUserContext = inValue;
    return this;
  }

  /** The credentials used to bind. */
  public LDAPClient setPrincipalCredentials(LoginCredentials inValue)
  {
    mCredentials = inValue;
    return this;
  }

  /** The naming attribute of the principal, "uid" by default. */
  public LDAPClient setPrincipalFieldName(String inValue)
  {
    mPrincipalFieldName = inValue;
    return this;
  }

  /** Appended to the user name to form the bind principal, e.g. "@corp.example". */
  public LDAPClient setPrincipalSuffix(String inValue)
  {
    mPrincipalSuffix = inValue;
    return this;
  }

  /** When set, the bind principal is the DN "field=user,context". */
  public LDAPClient setPrincipalContext(String inValue)
  {
    mPrincipalContext = inValue;
    return this;
  }

  /**
   * Binds as the principal and returns the first entry under the user context that matches the
   * given search filter.
   * @return the user, or null when nothing matches
   * @throws LDAP_Exception wrapping any NamingException (bind refused, server unreachable, ...)
   */
  public LDAP_User getInfoForUser(String inLdapSearchFilter)
  {
    // mCredentials must be set first, because getEnvironment and the name fallback both
    // dereference it.
    LDAP_User user = null;
    DirContext ctx = null;
    try
    {
      ctx = new InitialDirContext(getEnvironment());

      SearchControls controls = new SearchControls();
      // Subtree scope searches every level below the user context, not only its direct children.
      controls.setSearchScope(SearchControls.SUBTREE_SCOPE);
      NamingEnumeration<SearchResult> results = ctx.search(mUserContext, inLdapSearchFilter, controls);
      // Only the first match is used; any further ones are ignored.
      if (results.hasMore())
      {
        SearchResult result = results.next();
        Attribute nameAttr = result.getAttributes().get(mPrincipalFieldName);
        // An entry without the naming attribute takes the bind user's name instead.
        String name = (nameAttr != null ? String.valueOf(nameAttr.get()) : mCredentials.getUser());
        // getDomain can throw InvalidNameException, a NamingException, which then comes out as an
        // LDAP_Exception.
        user = new LDAP_User(name, getDomain(result.getNameInNamespace()));
      }
      results.close();
    }
    catch (NamingException e)
    {
      throw new LDAP_Exception(e);
    }
    finally
    {
      // The context is closed even after a failure. A close error is swallowed so it cannot hide
      // the result or the original exception.
      if (ctx != null)
      {
        try
        {
          ctx.close();
        }
        catch (NamingException e)
        {
          // Nothing left to do with this connection
        }
      }
    }

    return user;
  }

  //================================================================================
  // PRIVATE METHODS
  //================================================================================

  private Hashtable<String, Object> getEnvironment()
  {
    Hashtable<String, Object> env = new Hashtable<>();
    env.put(Context.INITIAL_CONTEXT_FACTORY, "com.sun.jndi.ldap.LdapCtxFactory");
    env.put(Context.PROVIDER_URL, mServerURL);
    env.put(Context.SECURITY_AUTHENTICATION, "simple");
    env.put(Context.SECURITY_PRINCIPAL, getPrincipal());
    // The password array goes into the environment as is.
    env.put(Context.SECURITY_CREDENTIALS, mCredentials.getPassword());
    return env;
  }

  private String getPrincipal()
  {
    // A null user becomes "", so the suffix alone is then the principal.
    String principal = mCredentials.getUser() != null ? mCredentials.getUser() : "";
    if (mPrincipalSuffix != null)
    {
      principal += mPrincipalSuffix;
    }

    if (StringUtil.isSet(mPrincipalContext))
    {
      principal = mPrincipalFieldName + "=" + Rdn.escapeValue(principal) + "," + mPrincipalContext;
    }

    return principal;
  }

  /**
   * The domain: the dc= parts of the entry's DN joined with dots ("example.test"), else what follows
   * the '@' of the principal suffix.
   */
  private String getDomain(String inDN)
      throws NamingException
  {
    List<String> parts = new ArrayList<>();
    // LdapName lists the RDNs right to left
    for (Rdn rdn : new LdapName(inDN).getRdns())
    {
      if (rdn.getType().equalsIgnoreCase("dc"))
      {
        // Inserting at the front restores left-to-right order: "uid=u,dc=example,dc=test" gives
        // "example.test".
        parts.add(0, String.valueOf(rdn.getValue()));
      }
    }

    String domain = null;
    if (!parts.isEmpty())
    {
      domain = String.join(".", parts);
    }
    else if (mPrincipalSuffix != null && mPrincipalSuffix.contains("@"))
    {
      // "@corp.example" gives "corp.example". With neither source the domain is null.
      domain = mPrincipalSuffix.substring(mPrincipalSuffix.indexOf('@') + 1);
    }

    return domain;
  }
}
