package com.dalvivex.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;

/**
 * Runs one command line through a POSIX shell (sh -c) and collects its exit status, STDOUT and
 * STDERR. The process inherits the JVM's environment and working directory.
 */
public class Executor
{
  //================================================================================
  // INSTANCE VARIABLES
  //================================================================================
  private String mCommand;
  /**
   * Empty rather than null so the getters never return null, even before the first exec().
   */
  private String mSTDOUT = "";
  private String mSTDERR = "";
  
  //================================================================================
  // PUBLIC METHODS
  //================================================================================
  public void setCommand( String inCommand )
  {
    mCommand = inCommand;
  }
  
  public String getCommand()
  {
    return mCommand;
  }
  
  /**
   * @return the output of the last exec(); never null
   */
  public String getSTDOUT()
  {
    return mSTDOUT;
  }
  
  /**
   * @return the error output of the last exec(); never null
   */
  public String getSTDERR()
  {
    return mSTDERR;
  }
  
  /**
   * Runs the command and waits for it to end. I/O errors and interrupts are rethrown unchecked
   * (an interrupt also sets the thread's interrupt flag again).
   * 
   * @return the exit status of the shell
   */
  public int exec()
  {
    // Cleared first so a failed run does not leave the previous command's output behind.
    mSTDOUT = "";
    mSTDERR = "";
    
    try
    {
      Process process = new ProcessBuilder( "sh", "-c", mCommand ).start();
      // Closing STDIN gives the command end-of-file at once, so a command that reads input does
      // not wait forever.
      process.getOutputStream().close();
      
      ByteArrayOutputStream err = new ByteArrayOutputStream();
      // STDERR is drained on its own thread while this one reads STDOUT; reading one after the
      // other could block once the unread pipe fills and the process stops writing.
      Thread errReader = new Thread( () -> copy( process.getErrorStream(), err ) );
      errReader.start();
      
      byte[] out = process.getInputStream().readAllBytes();
      int status = process.waitFor();
      // join() ensures err holds all of STDERR before it is converted below.
      errReader.join();
      
      // Decoded with the platform default charset.
      mSTDOUT = new String( out );
      mSTDERR = err.toString();
      
      return status;
    }
    catch( IOException e )
    {
      throw new UncheckedIOException( "Error executing \"" + mCommand + "\"", e );
    }
    catch( InterruptedException e )
    {
      Thread.currentThread().interrupt();
      throw new RuntimeException( "Interrupted while executing \"" + mCommand + "\"", e );
    }
  }
  
  //================================================================================
  // PRIVATE METHODS
  //================================================================================
  private static void copy( InputStream inStream, ByteArrayOutputStream inBuffer )
  {
    try
    {
      inStream.transferTo( inBuffer );
    }
    catch( IOException e )
    {
      // The stream closes when the process ends; what was read so far is kept.
    }
  }
}
