/*
 * Checks UnixUtil's symlink, isSymlink and readlink against real files in a JUnit temporary
 * directory. Links use relative targets, an existing link is replaced when its target differs, and
 * failures surface as IOException.
 */
package com.dalvivex.util;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class UnixUtilTest
{
  @TempDir
  Path mDir;
  
  @Test
  void symlinkIsSymlinkAndReadlink() throws IOException
  {
    // The apostrophe and space in the name check that such a name is handled intact.
    File target = Files.writeString( mDir.resolve( "it's data.txt" ), "x" ).toFile();
    File link = mDir.resolve( "link" ).toFile();
    
    // The target is given by name only, so it resolves relative to the link's directory, which is
    // why reading through the link works.
    UnixUtil.symlink( new File( target.getName() ), link );
    assertTrue( UnixUtil.isSymlink( link ) );
    assertEquals( target.getName(), UnixUtil.readlink( link ) );
    assertEquals( "x", Files.readString( link.toPath() ) );
    
    // the same link again is kept; a different target replaces it
    UnixUtil.symlink( new File( target.getName() ), link );
    UnixUtil.symlink( new File( "other" ), link );
    assertEquals( "other", UnixUtil.readlink( link ) );
    // a link in a missing directory fails instead of being made in the working directory
    File lost = mDir.resolve( "missing/unixutil-lost-link" ).toFile();
    IOException e = assertThrows( IOException.class, () -> UnixUtil.symlink( new File( "other" ), lost ) );
    assertTrue( e.getMessage().startsWith( "Error executing" ), e.getMessage() );
  }
  
  @Test
  void plainFilesAndMissingPaths() throws IOException
  {
    File file = Files.createFile( mDir.resolve( "plain" ) ).toFile();
    assertFalse( UnixUtil.isSymlink( file ) );
    // A directory and a missing path both count as not a link, without an exception.
    assertFalse( UnixUtil.isSymlink( mDir.toFile() ) );
    assertFalse( UnixUtil.isSymlink( mDir.resolve( "missing" ).toFile() ) );
    // readlink on a regular file throws instead of returning a value.
    assertThrows( IOException.class, () -> UnixUtil.readlink( file ) );
    IOException e = assertThrows( IOException.class, () -> UnixUtil.symlink( new File( "x" ), file ) );
    // A regular file at the link path is not overwritten.
    assertTrue( e.getMessage().startsWith( "Cannot replace regular file" ), e.getMessage() );
  }
}
