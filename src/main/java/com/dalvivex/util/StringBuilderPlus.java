/*
 * Wraps a StringBuilder to add chainable appends, delimiter-separated appends, printf-style
 * formatting and line endings, while also acting as a CharSequence. Every method that changes the
 * buffer forwards to the inner StringBuilder and returns this, so calls can be chained. Query
 * methods return the buffer's own result. Each instance keeps its own delimiter and line
 * separator, copied at construction from class-wide defaults that the static setters change for
 * later instances only. The delimited appends go through a private check that adds the delimiter
 * whenever the buffer already holds any text.
 */
package com.dalvivex.util;

public class StringBuilderPlus implements CharSequence
{
  //================================================================================
  // INSTANCE VARIABLES
  //================================================================================
  private StringBuilder mBuffer;
  /**
   * Copied from the class-wide default when the instance is created, so a later
   * setDefaultDelimiter call leaves this instance's delimiter as it was; setDelimiter changes only
   * this instance.
   */
  private String mDelimiter = sDefaultDelimiter;
  /**
   * Seeded the same way from the class-wide default; appendln writes exactly this string, so a
   * null here makes appendln add the text "null".
   */
  private String mLineSeparator = sDefaultLineSeparator;
  
  //================================================================================
  // STATIC VARIABLES
  //================================================================================
  private static String sDefaultDelimiter = ", ";
  /**
   * Read once when the class is initialized, so changing the system property afterwards has no
   * effect here; static defaults are set before any instance exists, which is why the instance
   * fields above can read them.
   */
  private static String sDefaultLineSeparator = System.getProperty( "line.separator" );
  
  //================================================================================
  // CONSTRUCTORS
  //================================================================================
  public StringBuilderPlus()
  {
    // Starts an empty buffer with StringBuilder's default initial capacity.
    mBuffer = new StringBuilder();
  }
  
  public StringBuilderPlus( int inSize )
  {
    // inSize is only the initial capacity, not a length: the buffer starts empty and grows past it
    // as needed; a negative size throws NegativeArraySizeException.
    mBuffer = new StringBuilder( inSize );
  }
  
  public StringBuilderPlus( CharSequence inContent )
  {
    // Starts with the characters of inContent; the delimiter check sees this text, so the first
    // delimitedAppend after it already adds a delimiter.
    mBuffer = new StringBuilder( inContent );
  }
  
  //================================================================================
  // SET DEFAULT LINE SEPARATOR
  //================================================================================
  /**
   * Sets the default line separator to be used in all new instances of this class.
   */
  public static void setDefaultLineSeparator( String inValue )
  {
    // Affects only instances created afterwards, because each instance copies the default into its
    // own field at construction.
    sDefaultLineSeparator = inValue;
  }
  
  //================================================================================
  // SET DEFAULT DELIMITER
  //================================================================================
  /**
   * Sets the default delimiter to be used in all new instances of this class.
   */
  public static void setDefaultDelimiter( String inValue )
  {
    // Existing instances keep the delimiter they copied at construction; only new ones pick up
    // this value.
    sDefaultDelimiter = inValue;
  }
  
  //================================================================================
  // SET LINE SEPARATOR
  //================================================================================
  /**
   * Sets the sequence of characters to be used for appending a line separator.
   * By default, the value of <code>System.getProperty( "line.separator" )</code> is used.
   */
  public StringBuilderPlus setLineSeparator( String inValue )
  {
    // Returns this so it can be chained: new StringBuilderPlus().setLineSeparator( "\n"
    // ).appendln( "a" ) gives "a\n" on any platform.
    this.mLineSeparator = inValue;
    return this;
  }
  
  //================================================================================
  // SET DELIMITER
  //================================================================================
  /**
   * Sets the delimiter to be used when using the <code>delimitedAppend</code> functions.
   */
  public StringBuilderPlus setDelimiter( String inValue )
  {
    // Takes effect on the next delimitedAppend only; delimiters already written into the buffer
    // are not rewritten.
    this.mDelimiter = inValue;
    return this;
  }
  
  //================================================================================
  // GET DELIMITER
  //================================================================================
  /**
   * Returns the delimiter that has been set on this instance.
   */
  public String getDelimiter()
  {
    return this.mDelimiter;
  }
  
  //================================================================================
  // DELIMITED APPEND
  //================================================================================
  public StringBuilderPlus delimitedAppend( CharSequence inContent )
  {
    // Delimiter first, then content: with delimiter ", ", delimitedAppend( "a" ) then
    // delimitedAppend( "b" ) on an empty buffer gives "a, b". A null CharSequence is appended as
    // the text "null".
    this.delimitIfNecessary();
    this.append( inContent );
    return this;
  }

  public StringBuilderPlus delimitedAppend( char inContent )
  {
    // The delimiter test looks at the buffer length, not at earlier delimited calls, so text added
    // by plain append also triggers it: append( 'x' ) then delimitedAppend( 'y' ) gives "x, y".
    this.delimitIfNecessary();
    this.append( inContent );
    return this;
  }

  public StringBuilderPlus delimitedAppend( int inContent )
  {
    this.delimitIfNecessary();
    this.append( inContent );
    return this;
  }

  public StringBuilderPlus delimitedAppend( long inContent )
  {
    this.delimitIfNecessary();
    this.append( inContent );
    return this;
  }

  public StringBuilderPlus delimitedAppend( float inContent )
  {
    this.delimitIfNecessary();
    this.append( inContent );
    return this;
  }

  public StringBuilderPlus delimitedAppend( double inContent )
  {
    this.delimitIfNecessary();
    this.append( inContent );
    return this;
  }

  public StringBuilderPlus delimitedAppend( Object inContent )
  {
    // StringBuilder turns the object into text through String.valueOf, so null becomes "null"; the
    // delimiter is still added before it if the buffer holds text.
    this.delimitIfNecessary();
    this.append( inContent );
    return this;
  }

  //================================================================================
  // PRINTF
  //================================================================================
  public StringBuilderPlus printf( String inFormatString, Object... inArgs )
  {
    // The string is formatted with the default locale before anything is appended, so a format
    // error throws and leaves the buffer unchanged; printf( "%d items", 3 ) appends "3 items".
    return this.append( String.format( inFormatString, inArgs ) );
  }
  
  //================================================================================
  // APPEND LINE
  //================================================================================
  public StringBuilderPlus appendln( CharSequence inContent )
  {
    // Content goes in before the separator, so appendln( "a" ) then appendln( "b" ) gives a,
    // separator, b, separator.
    this.append( inContent );
    return this.appendln();
  }
  
  public StringBuilderPlus appendln()
  {
    // Writes straight to the buffer with this instance's separator, bypassing the delimiter logic,
    // so a following delimitedAppend sees a non-empty buffer and adds a delimiter right after the
    // line break.
    mBuffer.append( mLineSeparator );
    return this;
  }
  
  //================================================================================
  // APPEND
  //================================================================================
  public StringBuilderPlus append( Object inObj )
  {
    // StringBuilder turns the object into text through String.valueOf, so null is appended as
    // "null".
    mBuffer.append( inObj );
    return this;
  }

  public StringBuilderPlus append( CharSequence inContent )
  {
    mBuffer.append( inContent );
    return this;
  }

  public StringBuilderPlus append( CharSequence inContent, int inStart, int inEnd )
  {
    // inEnd is exclusive and both bounds index into inContent: append( "hello", 1, 3 ) adds "el".
    // Out-of-range bounds throw IndexOutOfBoundsException.
    mBuffer.append( inContent, inStart, inEnd );
    return this;
  }

  public StringBuilderPlus append( char[] inContent )
  {
    mBuffer.append( inContent );
    return this;
  }

  public StringBuilderPlus append( char[] inContent, int inOffset, int inLen )
  {
    // Unlike the CharSequence overload, the third argument is a count, not an end: append(
    // "hello".toCharArray(), 1, 3 ) adds "ell".
    mBuffer.append( inContent, inOffset, inLen );
    return this;
  }

  public StringBuilderPlus append( boolean inContent )
  {
    mBuffer.append( inContent );
    return this;
  }

  public StringBuilderPlus append( char inContent )
  {
    mBuffer.append( inContent );
    return this;
  }

  public StringBuilderPlus append( int inContent )
  {
    mBuffer.append( inContent );
    return this;
  }

  public StringBuilderPlus append( long inContent )
  {
    mBuffer.append( inContent );
    return this;
  }

  public StringBuilderPlus append( float inContent )
  {
    mBuffer.append( inContent );
    return this;
  }

  public StringBuilderPlus append( double inContent )
  {
    mBuffer.append( inContent );
    return this;
  }

  public StringBuilderPlus appendCodePoint( int inContent )
  {
    // A supplementary code point is stored as two chars, so length grows by two for a value above
    // 0xFFFF; an invalid code point throws IllegalArgumentException.
    mBuffer.appendCodePoint( inContent );
    return this;
  }

  //================================================================================
  // DELETE
  //================================================================================
  public StringBuilderPlus delete( int inStart, int inEnd )
  {
    // inEnd is exclusive and is clamped to the current length: on "abcdef", delete( 2, 100 )
    // leaves "ab". A negative inStart, or one above the clamped inEnd, throws
    // StringIndexOutOfBoundsException.
    mBuffer.delete( inStart, inEnd );
    return this;
  }

  //================================================================================
  // DELETE CHAR AT
  //================================================================================
  public StringBuilderPlus deleteCharAt( int inIndex )
  {
    // Removes a single char, so a surrogate pair is split if inIndex points at either half;
    // inIndex must be below length().
    mBuffer.deleteCharAt( inIndex );
    return this;
  }

  //================================================================================
  // REPLACE
  //================================================================================
  public StringBuilderPlus replace( int inStart, int inEnd, String inReplacement )
  {
    // Removes inStart up to the exclusive inEnd, clamped to the length, then inserts inReplacement
    // there: on "abcdef", replace( 1, 3, "XYZ" ) gives "aXYZdef".
    mBuffer.replace( inStart, inEnd, inReplacement );
    return this;
  }


  //================================================================================
  // INSERT
  //================================================================================
  public StringBuilderPlus insert( int inIndex, char[] inContent )
  {
    // Insert positions run from 0 to length() inclusive; inserting at length() is the same as
    // appending.
    mBuffer.insert( inIndex, inContent );
    return this;
  }

  public StringBuilderPlus insert( int inIndex, char[] inContent, int inOffset, int inLen )
  {
    // As with append, inOffset and inLen are a start and a count within inContent, not an end
    // index.
    mBuffer.insert( inIndex, inContent, inOffset, inLen );
    return this;
  }

  public StringBuilderPlus insert( int inIndex, Object inContent )
  {
    // Text comes from String.valueOf, so a null object inserts the text "null".
    mBuffer.insert( inIndex, inContent );
    return this;
  }

  public StringBuilderPlus insert( int inIndex, CharSequence inContent )
  {
    mBuffer.insert( inIndex, inContent );
    return this;
  }

  public StringBuilderPlus insert( int inIndex, CharSequence inContent, int inStart, int inEnd )
  {
    // Here inStart and inEnd select an exclusive range of inContent: insert( 0, "hello", 1, 3 )
    // puts "el" at the front.
    mBuffer.insert( inIndex, inContent, inStart, inEnd );
    return this;
  }

  public StringBuilderPlus insert( int inIndex, boolean inContent )
  {
    mBuffer.insert( inIndex, inContent );
    return this;
  }

  public StringBuilderPlus insert( int inIndex, char inContent )
  {
    mBuffer.insert( inIndex, inContent );
    return this;
  }

  public StringBuilderPlus insert( int inIndex, int inContent )
  {
    mBuffer.insert( inIndex, inContent );
    return this;
  }

  public StringBuilderPlus insert( int inIndex, long inContent )
  {
    mBuffer.insert( inIndex, inContent );
    return this;
  }

  public StringBuilderPlus insert( int inIndex, float inContent )
  {
    mBuffer.insert( inIndex, inContent );
    return this;
  }

  public StringBuilderPlus insert( int inIndex, double inContent )
  {
    mBuffer.insert( inIndex, inContent );
    return this;
  }

  //================================================================================
  // INDEX OF
  //================================================================================
  public int indexOf( String inString )
  {
    // Returns the position of the first match, or -1 when inString does not occur.
    return mBuffer.indexOf( inString );
  }

  public int indexOf( String inString, int inFromIndex )
  {
    return mBuffer.indexOf( inString, inFromIndex );
  }

  //================================================================================
  // LAST INDEX OF
  //================================================================================
  public int lastIndexOf( String inString )
  {
    return mBuffer.lastIndexOf( inString );
  }

  public int lastIndexOf( String inString, int inFromIndex )
  {
    // Searches backward for a match starting at or before inFromIndex: on "abab", lastIndexOf(
    // "ab", 1 ) is 0 and lastIndexOf( "ab", 2 ) is 2.
    return mBuffer.lastIndexOf( inString, inFromIndex );
  }

  //================================================================================
  // REVERSE
  //================================================================================
  public StringBuilderPlus reverse()
  {
    // Reverses in place but keeps each surrogate pair in its original order, so supplementary
    // characters stay valid.
    mBuffer.reverse();
    return this;
  }

  //================================================================================
  // TO STRING
  //================================================================================
  @Override
  public String toString()
  {
    // Returns a snapshot: later changes to this builder do not alter the returned string.
    return mBuffer.toString();
  }

  //================================================================================
  // LENGTH
  //================================================================================
  /* (non-Javadoc)
   * @see java.lang.CharSequence#length()
   */
  public int length()
  {
    // Counts chars, not code points; a supplementary character counts as two.
    return mBuffer.length();
  }

  //================================================================================
  // CAPACITY
  //================================================================================
  public int capacity()
  {
    // Capacity is the allocated room and is never below length(); it changes as the buffer grows
    // and through ensureCapacity or trimToSize.
    return mBuffer.capacity();
  }

  //================================================================================
  // ENSURE CAPACITY
  //================================================================================
  public StringBuilderPlus ensureCapacity( int inMinimumCapacity )
  {
    // A non-positive minimum is ignored; otherwise the buffer may grow beyond the requested size.
    mBuffer.ensureCapacity( inMinimumCapacity );
    return this;
  }

  //================================================================================
  // TRIM TO SIZE
  //================================================================================
  public StringBuilderPlus trimToSize()
  {
    // May shrink capacity toward length() to free space; the content is unchanged.
    mBuffer.trimToSize();
    return this;
  }

  //================================================================================
  // SET LENGTH
  //================================================================================
  public StringBuilderPlus setLength( int inNewLength )
  {
    // Shorter lengths truncate and longer ones pad with the char of value zero: on "abc",
    // setLength( 5 ) gives "abc" plus two such chars, and setLength( 0 ) empties the buffer. A
    // negative length throws IndexOutOfBoundsException.
    mBuffer.setLength( inNewLength );
    return this;
  }


  //================================================================================
  // CHAR AT
  //================================================================================
  /* (non-Javadoc)
   * @see java.lang.CharSequence#charAt(int)
   */
  public char charAt( int inIndex )
  {
    // Throws IndexOutOfBoundsException unless inIndex is at least 0 and below length().
    return mBuffer.charAt( inIndex );
  }

  //================================================================================
  // CODE POINT AT
  //================================================================================
  public int codePointAt( int inIndex )
  {
    // Returns the whole code point when inIndex holds a high surrogate followed by a low one,
    // otherwise the single char value.
    return mBuffer.codePointAt( inIndex );
  }

  //================================================================================
  // CODE POINT BEFORE
  //================================================================================
  public int codePointBefore( int inIndex )
  {
    // Looks at the char before inIndex, and at the one before that when the two form a surrogate
    // pair; inIndex must be at least 1.
    return mBuffer.codePointBefore( inIndex );
  }

  //================================================================================
  // CODE POINT COUNT
  //================================================================================
  public int codePointCount( int inBeginIndex, int inEndIndex )
  {
    // Counts code points in the exclusive range, with each valid surrogate pair counting as one.
    return mBuffer.codePointCount( inBeginIndex, inEndIndex );
  }

  //================================================================================
  // OFFSET BY CODE POINTS
  //================================================================================
  public int offsetByCodePoints( int inIndex, int inCodePointOffset )
  {
    // Moves from inIndex by the given number of code points, forward or backward, and returns the
    // resulting char index.
    return mBuffer.offsetByCodePoints( inIndex, inCodePointOffset );
  }

  //================================================================================
  // GET CHARS
  //================================================================================
  public StringBuilderPlus getChars( int inSrcBegin, int inSrcEnd, char[] inDest, int inDestBegin )
  {
    // Copies chars inSrcBegin up to the exclusive inSrcEnd into inDest at inDestBegin without
    // changing the buffer; returning this lets a chain continue.
    mBuffer.getChars( inSrcBegin, inSrcEnd, inDest, inDestBegin );
    return this;
  }

  //================================================================================
  // SET CHAR AT
  //================================================================================
  public StringBuilderPlus setCharAt( int inIndex, char inChar )
  {
    // Replaces the char in place; inIndex must already exist, so this cannot extend the buffer.
    mBuffer.setCharAt( inIndex, inChar );
    return this;
  }

  //================================================================================
  // SUBSTRING
  //================================================================================
  public String substring( int inStart )
  {
    // Returns a new String from inStart to the end, independent of later edits.
    return mBuffer.substring( inStart );
  }

  public String substring( int inStart, int inEnd )
  {
    return mBuffer.substring( inStart, inEnd );
  }

  //================================================================================
  // SUBSEQUENCE
  //================================================================================
  /* (non-Javadoc)
   * @see java.lang.CharSequence#subSequence(int, int)
   */
  public CharSequence subSequence( int inStart, int inEnd )
  {
    // Returns a String copy, not a live view of the buffer.
    return mBuffer.subSequence( inStart, inEnd );
  }

  //================================================================================
  // BUSINESS LOGIC
  //================================================================================
  private void delimitIfNecessary()
  {
    // Tests the whole buffer, not whether a delimited append came before: after delimitedAppend(
    // "" ) the buffer is still empty, so the next delimitedAppend( "b" ) gives "b" with no leading
    // delimiter.
    if( this.length() > 0 )
    {
      // Goes through append( CharSequence ), so a null delimiter writes the text "null".
      this.append( mDelimiter );
    }
  }
}
