package com.dalvivex.util;

import com.dalvivex.util.collection.CollectionUtil;

import java.util.Collection;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Static string helpers. Most return null for null input, and the join methods return "".
 */
public class StringUtil
{
  //================================================================================
  // STATIC CONSTANTS
  //================================================================================
  private static final Pattern sWhitespacePattern = Pattern.compile( "\\s+" );
  /**
   * Matches the whitespace run at the end, including any final line terminator.
   */
  private static final Pattern sTrailingWhitespacePattern = Pattern.compile( "\\s*$" );
  /**
   * Matches a quote, also one at the start or right after another quote. A quote already preceded
   * by a backslash is not matched.
   */
  private static final Pattern sSingleQuotePattern = Pattern.compile( "(?<!\\\\)'" );
  
  //================================================================================
  // IS SET
  //================================================================================
  public static boolean isSet( CharSequence inString )
  {
    // Whitespace-only text counts as not set. trim() drops every char up to and including ' '.
    return inString != null && inString.toString().trim().length() > 0;
  }

  //================================================================================
  // JOIN
  //================================================================================
  /*
   * Joins the pieces together with a space
   **/
  public static String join( String[] pieces )
  {
    return join( pieces, " " );
  }

  /*
   * Joins the pieces together with the seperator string
   **/
  public static String join( String[] pieces, String inSeperator )
  {
    // A null array yields "". Null elements are appended as "null".
    StringBuffer buffer = new StringBuffer();
    if( pieces != null )
    {
      for( int i = 0; i < pieces.length; i++ )
      {
        if( i > 0 )
        {
          buffer.append( inSeperator );
        }
        buffer.append( pieces[i] );
      }
    }
    return buffer.toString();
  }
  
  /*
   * Joins the pieces together with the seperator string
   **/
  public static String join( Object[] inArray, String inSeperator )
  {
    StringBuffer buffer = new StringBuffer();
    if( inArray != null )
    {
      for( int i = 0; i < inArray.length; i++ )
      {
        if( i > 0 )
        {
          buffer.append( inSeperator );
        }
        buffer.append( inArray[i] );
      }
    }
    return buffer.toString();
  }
  
  public static String join( int[] inArray, String inSeperator )
  {
    StringBuffer buffer = new StringBuffer();
    if( inArray != null )
    {
      for( int i = 0; i < inArray.length; ++i )
      {
        if( i > 0 )
        {
          buffer.append( inSeperator );
        }
        buffer.append( inArray[i] );
      }
    }
    return buffer.toString();
  }
  
  public static String join( Collection pieces, String inSeperator )
  {
    // Unlike the array joins, a separator is added only once the buffer has text. For example,
    // ["", "a"] joined with "," gives "a" here but ",a" from join(String[], ",").
    StringBuilder buffer = new StringBuilder();
    if( pieces != null )
    {
      for( Object obj : pieces )
      {
        if( buffer.length() > 0 )
        {
          buffer.append( inSeperator );
        }
        buffer.append( obj );
      }
    }
    return buffer.toString();
  }
  
  //================================================================================
  // POLY STRING
  //================================================================================
  public static String polyString( String inString, int inNum )
  {
    // Capacity is sized by repetition count, not characters, and grows as needed. A negative inNum
    // throws; zero yields "".
    StringBuffer buffer = new StringBuffer( inNum );
    for( int i = 0; i < inNum; ++i )
    {
      buffer.append( inString );
    }
    return buffer.toString();
  }
  
  //================================================================================
  // POLY CHAR
  //================================================================================
  public static String polyChar( char inChar, int inNum )
  {
    StringBuffer buffer = new StringBuffer( inNum );
    for( int i = 0; i < inNum; ++i )
    {
      buffer.append( inChar );
    }
    return buffer.toString();
  }
  
  //================================================================================
  // REPLACE ALL
  //================================================================================
  public static String replaceAll( CharSequence inString, String inTarget, String inReplacement )
  {
    String outString = null;
    
    if( inString != null )
    {
      outString = inString.toString();
      
      // The target is literal text, not a regex. A null target or replacement returns the input
      // unchanged as a String.
      if( inTarget != null && inReplacement != null )
      {
        int startFromIndex = inString.length();
        
        // Matches are found in the unmodified string and replaced right to left. Edits to the
        // buffer then never shift the indexes of matches still to be replaced to their left.
        int index = outString.lastIndexOf( inTarget, startFromIndex );
        
        if( index >= 0 )
        {
          StringBuilder buffer = new StringBuilder( outString );
          
          do
          {
            buffer.replace( index, index + inTarget.length(), inReplacement );
            startFromIndex = index - Math.max( inTarget.length(), 1 );
          }
          while( ( index = outString.lastIndexOf( inTarget, startFromIndex ) ) >= 0 );
          
          outString = buffer.toString();
        }
      }
    }
    
    return outString;
  }
  
  //================================================================================
  // REPLACE ALL REGEXP
  //================================================================================
  /**
   * Does a search and replace for all matches.
   * 
   * @param inString the string to search
   * @param inRegexpTarget the string of regexp to be interpreted
   * @param inReplacement the replacement string, $ characters will be interpreted as being a reference to a group in the above 
   * regular expression
   * 
   * @return
   */
  public static String replaceAllRegexp( CharSequence inString, String inRegexpTarget, String inReplacement )
  {
    String outString = null;
    
    if( inString != null )
    {
      outString = inString.toString();
      
      if( inRegexpTarget != null && inReplacement != null )
      {
        // The pattern is compiled on every call; use the Pattern overload for repeated use. An
        // invalid expression throws PatternSyntaxException.
        Pattern p = Pattern.compile( inRegexpTarget );
        
        outString = StringUtil.replaceAllRegexp( inString, p, inReplacement );
      }
    }
    
    return outString;
  }
  
  //================================================================================
  // REPLACE ALL REGEXP
  //================================================================================
  /**
   * Does a search and replace for all matches.
   * 
   * @param inString the string to search
   * @param inPattern the precompiled Pattern object
   * @param inReplacement the replacement string, $ characters will be interpreted as being a reference to a group in the above 
   * regular expression
   * 
   * @return
   */
  public static String replaceAllRegexp( CharSequence inString, Pattern inPattern, String inReplacement )
  {
    String outString = null;
    
    if( inString != null )
    {
      outString = inString.toString();
      
      if( inPattern != null && inReplacement != null )
      {
        Matcher m = inPattern.matcher( inString );
      
        // In the replacement, "$" and "\" are special to Matcher.replaceAll and need escaping to
        // appear literally.
        outString = m.replaceAll( inReplacement );
      }
    }
    
    return outString;
  }
  
  //================================================================================
  // TRIM TRAILING WHITESPACE
  //================================================================================
  /**
   * Remove any trailing whitespace from the provided string.
   * 
   * @param inString
   * 
   * @return
   */
  public static String trimTrailingWhitespace( CharSequence inString )
  {
    return StringUtil.replaceAllRegexp( inString, sTrailingWhitespacePattern, "" );
  }
  
  //================================================================================
  // REMOVE WHITESPACE
  //================================================================================
  /**
   * Removes all whitespace sequences in the provided string.
   * 
   * @param inString
   * 
   * @return
   */
  public static String removeWhitespace( CharSequence inString )
  {
    return StringUtil.replaceAllRegexp( inString, sWhitespacePattern, "" );
  }
  
  //================================================================================
  // REPLACE WHITESPACE
  //================================================================================
  /**
   * Replace all whitespace sequences in the provided string with the provided replacement.
   * 
   * @param inString
   * @param inWhitespaceReplacementString
   * 
   * @return 
   */
  public static String replaceWhitespace( CharSequence inString, CharSequence inWhitespaceReplacementString )
  {
    // A null replacement deletes the whitespace instead of replacing it.
    return StringUtil.replaceAllRegexp( inString, sWhitespacePattern, null != inWhitespaceReplacementString ? inWhitespaceReplacementString.toString() : "" );
  }
  
  //================================================================================
  // SINGLE QUOTE
  //================================================================================
  /**
   * Returns a string in single quotes, with any existing single quotes escaped.
   * 
   * @param inObject
   * 
   * @return
   */
  public static String singleQuote( Object inObject )
  {
    StringBuilder buffer = new StringBuilder( "'" );
    
    if( null != inObject )
    {
      // The regex replacement "\\'" writes a backslash plus quote. For example, it's becomes
      // 'it\'s'. A null object gives ''.
      buffer.append( StringUtil.replaceAllRegexp( inObject.toString(), sSingleQuotePattern, "\\\\'" ) );
    }
    
    buffer.append( "'" );
    
    return buffer.toString();
  }
  
  //================================================================================
  // UNQUOTE
  //================================================================================
  /**
   * Removes surrounding single or double quotes from the string.
   * 
   * @param inString
   * 
   * @return string with single or double-quotes removed (if present)
   */
  public static String unquote( String inString )
  {
    String result = inString;
    
    // A lone quote character is both the start and the end, so it is left as-is.
    if( inString != null && inString.length() > 1 && ( inString.startsWith( "\"" ) && inString.endsWith( "\"" ) || inString.startsWith( "'" ) && inString.endsWith( "'" ) ) )
    {
      // Only one outer pair is removed, and only when both ends use the same quote. "'abc\"" is
      // returned as is.
      result = inString.substring( 1, inString.length() - 1 );
    }
    
    return result;
  }
  
  //================================================================================
  // GET CHAR COUNT
  //================================================================================
  /**
   * Calculates the number of instances of a char (<code>inChar</code>) that
   * occur in a string (<code>inString</code>).
   *
   * @param inString
   * @param inChar
   *
   * @return number of occurrences
   */
  public static int getCharCount( CharSequence inString, char inChar )
  {
    int count = 0;
    
    if( inString != null )
    {
      for( int i = 0; i < inString.length(); ++i )
      {
        if( inString.charAt( i ) == inChar )
        {
          ++count;
        }
      }
    }

    return count;
  }
  
  //================================================================================
  // SCRAMBLE
  //================================================================================
  /**
   * Randomizes the characters in a string so as to make it unreadable.
   */
  public static String scramble( CharSequence inString )
  {
    // Null input throws NullPointerException.
    char[] chars = inString.toString().toCharArray();
    ArrayUtil.shuffle( chars );
    return new String( chars );
  }
  
  //================================================================================
  // APPLY SUBSTITUTION MAP
  //================================================================================
  /**
   * Takes the key/value pairs in <code>inSubstitutionMap</code> and applies them to
   * tokens in <code>inString</code>. Tokens are marked by surrounding them with
   * the variable <code>inDelimiter</code>.
   * 
   * For example:
   * 
   * <pre>
   * Map&lt;String, String&gt; map = new HashMap&lt;String, String&gt;();
   * map.put( "foo", "bar" );
   * map.put( "that", "this" );
   * 
   * String input = "--foo-- and -that- should be equal.";
   *   
   * String result = StringUtil.applySubstitutionMap( input, map, "--" );
   * </pre>
   * 
   * The output <code>result</code> would be:
   * <pre>
   * "bar and -that- should be equal."
   * </pre>
   *
   * @param inString containing subsitution tokens
   * @param inSubstitutionMap matching substitution tokens with their replacement values
   *
   * @return a new <code>String</code> with the substitutions applied
   * 
   * @throws RuntimeException if corresponding key/value pairs cannot be found for all tokens
   */
  public static String applySubstitutionMap( CharSequence inString, Map<String, String> inSubstitutionMap, String inDelimiter )
  {
    StringBuilder buffer = new StringBuilder( inString.toString() );
    
    // inDelimiter is placed into the regex unescaped, so regex metacharacters in it act as regex
    // syntax. The reluctant (.+?) takes the shortest non-empty token between delimiters.
    Pattern pattern = Pattern.compile( "(" + inDelimiter + "(.+?)" + inDelimiter + ")" );
    
    Set<String> unsubstitutedTokens = new HashSet<String>( 25 );
    
    // The matcher reads the buffer, which is edited in the loop. find(int) resets the matcher, so
    // each search sees the buffer's current length.
    Matcher m = pattern.matcher( buffer );
    
    int index = 0;
    
    while( m.find( index ) )
    {
      String token = m.group( 2 );
      
      if( inSubstitutionMap.containsKey( token ) )
      {
        String replacementString = inSubstitutionMap.get( token );

        buffer.replace( m.start( 1 ), m.end( 1 ), replacementString );
        
        // We must modify the "find" cursor since we've now replaced characters.
        index = m.start( 1 ) + replacementString.length();
      }
      else
      {
        unsubstitutedTokens.add( token );
        
        index = m.end( 1 );
      }
    }
    
    if( CollectionUtil.hasValues( unsubstitutedTokens ) )
    {
      // Every known token is replaced before this check, and all unknown names are reported
      // together in no set order.
      throw new RuntimeException( "Unsubstituted tokens: [" + StringUtil.join( unsubstitutedTokens, ", " ) + "]!" );
    }
    
    return buffer.toString();
  }
  
  //================================================================================
  // STRIP HTML TAGS
  //================================================================================
  public static String stripHTMLTags( String inString )
  {
    // The reluctant match removes each <...> separately. "." does not match line terminators, so a
    // tag split across lines is left in place.
    return inString != null ? inString.replaceAll( "\\<.*?\\>", "" ) : null;
  }
}
