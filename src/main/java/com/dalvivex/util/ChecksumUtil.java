package com.dalvivex.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Message digests of strings, taken over their UTF-8 bytes.
 */
public class ChecksumUtil
{
  //================================================================================
  // MD5 / SHA1
  //================================================================================
  /**
   * @return the MD5 digest, or null for a null string
   */
  public static byte[] calculateMD5( String inString )
  {
    return digest( "MD5", inString );
  }
  
  /**
   * @return the SHA-1 digest, or null for a null string
   */
  public static byte[] calculateSHA1( String inString )
  {
    return digest( "SHA-1", inString );
  }
  
  private static byte[] digest( String inAlgorithm, String inString )
  {
    if( null == inString )
    {
      return null;
    }
    
    try
    {
      // A new MessageDigest is made per call because instances are not thread-safe; MD5 and SHA-1
      // are digests every Java platform must provide.
      return MessageDigest.getInstance( inAlgorithm ).digest( inString.getBytes( StandardCharsets.UTF_8 ) );
    }
    catch( NoSuchAlgorithmException e )
    {
      // Rethrown unchecked so callers need not handle an exception the platform should never
      // raise.
      throw new IllegalStateException( e );
    }
  }
}
