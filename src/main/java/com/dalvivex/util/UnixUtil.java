package com.dalvivex.util;

import java.io.File;
import java.io.IOException;

/**
 * Works by running shell commands, so it depends on a shell providing cd, ln, stat and readlink.
 */
public class UnixUtil
{
  //================================================================================
  // SYMLINK
  //================================================================================
  /**
   * Creates a symlink at <code>inLink</code> that points to the file pointed to by
   * <code>inFrom</code>.
   * 
   * @param inFrom
   * @param inLink
   * @throws IOException
   */
  public static void symlink( File inFrom, File inLink ) throws IOException
  {
    // Create the symlink unless (1) there's one there currently pointing to
    // "from" or (2) there's a file at "link" there that isn't a symlink.
    boolean createLink = true;
    
    if( isSymlink( inLink ) )
    {
      // Compares the literal text stored in the link with inFrom's path. The same file spelled
      // differently counts as a different target.
      if( readlink( inLink ).equals( inFrom.getPath() ) )
      {
        createLink = false;
      }
    }
    else if( inLink.exists() )
    {
      throw new IOException( "Cannot replace regular file " + StringUtil.singleQuote( inLink.getPath() ) + " with a symlink!" );
    }
    
    if( createLink )
    {
      // Try to determine the "link"'s container dir so we can "cd" into that dir and create
      // the symlink relative to that dir (instead of where we currently are). If the "cd" fails,
      // no link is made and the error is reported.
      String parent = inLink.getParent();
      
      // getParent() is null for a bare file name, so the link is then made in the working
      // directory.
      if( !StringUtil.isSet( parent ) )
      {
        parent = ".";
      }
      
      // Create the link! ****************************************************
      Executor exe = new Executor();
      // ln -s stores inFrom's path as given. A relative target is therefore resolved from the
      // link's directory, not the JVM's working directory. -f and -n replace a link already
      // there, even one pointing to a directory, instead of failing or linking inside it.
      exe.setCommand( "cd " + shellQuote( parent ) + " && ln -sfn " + shellQuote( inFrom.getPath() ) + " " + shellQuote( inLink.getName() ) );
      
      if( exe.exec() != 0 )
      {
        // The command didn't succeed, so report back that there was a problem!
        throw new IOException( "Error executing \"" + exe.getCommand() + "\": " + exe.getSTDERR() );
      }
    }
  }
  
  //================================================================================
  // IS SYMLINK
  //================================================================================
  /**
   * Determines if the file identified by <code>inFile</code> is a symlink.
   * 
   * If the file pointed to by <code>inFile</code> does not exist, no exception is
   * thrown. An exception will be thrown if some other error occurs.
   * 
   * @param inFile
   * @return true if the file is a symlink
   */
  public static boolean isSymlink( File inFile )
  {
    boolean result = false;
    
    Executor exe = new Executor();
    // This is BSD stat syntax, where %HT prints the file type name, such as "Symbolic Link".
    exe.setCommand( "stat -f '%HT' " + shellQuote( inFile.getPath() ) );
    
    if( exe.exec() != 0 )
    {
      // A missing path is not an error here; it simply returns false.
      if( exe.getSTDERR().indexOf( "No such file" ) < 0 )
      {
        // We can suppress the "no such file" msg but all others are unexpected.
        throw new RuntimeException( "Error executing \"" + exe.getCommand() + "\": " + exe.getSTDERR() );
      }
    }
    
    // trim() removes the trailing newline from the command output.
    if( exe.getSTDOUT().trim().equals( "Symbolic Link" ) )
    {
      result = true;
    }
    
    return result;
  }
  
  //================================================================================
  // READLINK
  //================================================================================
  /**
   * Reads the symlink specified by <code>inFile</code> and returns the target
   * of the link.
   * 
   * @param inFile
   * @return
   * @throws IOException
   */
  public static String readlink( File inFile ) throws IOException
  {
    // Checked first so that a non-link is reported as an IOException with a clear message.
    if( !isSymlink( inFile ) )
    {
      throw new IOException( StringUtil.singleQuote( inFile.getPath() ) + " is not a symlink!" );
    }
    
    Executor exe = new Executor();
    exe.setCommand( "readlink " + shellQuote( inFile.getPath() ) );
    
    if( exe.exec() != 0 )
    {
      throw new IOException( "Error executing \"" + exe.getCommand() + "\": " + exe.getSTDERR() );
    }
    
    // trim() strips the trailing newline, and with it any leading or trailing spaces in the
    // target.
    return exe.getSTDOUT().trim();
  }
  
  //================================================================================
  // SHELL QUOTE
  //================================================================================
  private static String shellQuote( String inValue )
  {
    // Wraps the value in single quotes and turns each embedded quote into '\''. For example, it's
    // becomes 'it'\''s'. A null value throws NullPointerException.
    return "'" + inValue.replace( "'", "'\\''" ) + "'";
  }
  
}
