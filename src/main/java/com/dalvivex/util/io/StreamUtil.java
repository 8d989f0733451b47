package com.dalvivex.util.io;

import java.io.IOException;
import java.io.InputStream;

/**
 * Stream helpers.
 */
public class StreamUtil
{
  //================================================================================
  // INPUT STREAM TO STRING
  //================================================================================
  /**
   * Reads the stream to its end, decoding with the platform default charset. The stream is not
   * closed.
   * 
   * @return the text, or null for a null stream
   */
  public static String inputStreamToString( InputStream inStream ) throws IOException
  {
    // The whole stream is held in memory; the text round-trips only if it was written in the
    // platform default charset.
    return inStream != null ? new String( inStream.readAllBytes() ) : null;
  }
}
