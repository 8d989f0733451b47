package com.dalvivex.util.io;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/**
 * GZIP compression of strings. Text is encoded as UTF-8 both ways, so a round trip gives back the
 * same String. I/O errors (e.g. corrupt data) are thrown as UncheckedIOException.
 */
public class GZIP
{
  //================================================================================
  // COMPRESS
  //================================================================================
  public static byte[] compress( String inString )
  {
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    // Closing the stream at the end of the try writes the GZIP trailer, which is why toByteArray()
    // is called only after the block.
    try( GZIPOutputStream out = new GZIPOutputStream( bytes ) )
    {
      // A null string throws NullPointerException here.
      out.write( inString.getBytes( StandardCharsets.UTF_8 ) );
    }
    catch( IOException e )
    {
      throw new UncheckedIOException( e );
    }
    
    return bytes.toByteArray();
  }
  
  //================================================================================
  // UNCOMPRESS
  //================================================================================
  public static String uncompressToString( byte[] inBytes )
  {
    // A null array throws; data that is not GZIP throws a ZipException, which is wrapped as
    // UncheckedIOException like any other IOException.
    try( GZIPInputStream in = new GZIPInputStream( new ByteArrayInputStream( inBytes ) ) )
    {
      return new String( in.readAllBytes(), StandardCharsets.UTF_8 );
    }
    catch( IOException e )
    {
      throw new UncheckedIOException( e );
    }
  }
}
