/*
 * Checks StringBuilderPlus, a builder with a configurable delimiter and line separator. Also
 * checks the static StringUtil helpers for joining, repeating, replacing, whitespace handling,
 * quoting, counting, tag stripping and scrambling, and applySubstitutionMap, which swaps delimited
 * tokens for map values.
 */
package com.dalvivex.util;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;

class StringUtilTest
{
  @Test
  void stringBuilderPlusDelimitsAndSeparatesLines()
  {
    StringBuilderPlus buffer = new StringBuilderPlus().setDelimiter( "|" ).setLineSeparator( "\n" );
    // delimitedAppend puts the delimiter only between items, appendln writes the configured
    // separator, and insert at 0 puts '>' before everything.
    buffer.delimitedAppend( "a" ).delimitedAppend( 1 ).delimitedAppend( 'c' ).appendln().append( "x" ).printf( "%03d", 7 ).insert( 0, '>' );
    assertEquals( ">a|1|c\nx007", buffer.toString() );
    // The characters are >, a, |, 1, |, c, newline, x, 0, 0, 7, eleven in all.
    assertEquals( 11, buffer.length() );
    assertEquals( "a|1", buffer.subSequence( 1, 4 ).toString() );
  }
  
  @Test
  void stringHelpers()
  {
    // Whitespace-only text counts as not set.
    assertFalse( StringUtil.isSet( "  " ) );
    assertEquals( "a b", StringUtil.join( new String[] { "a", "b" } ) );
    assertEquals( "1-2", StringUtil.join( new int[] { 1, 2 }, "-" ) );
    // Empty strings are skipped, so no leading comma appears.
    assertEquals( "a,b", StringUtil.join( List.of( "", "a", "b" ), "," ) );
    assertEquals( "ababab", StringUtil.polyString( "ab", 3 ) );
    assertEquals( "x.y.z", StringUtil.replaceAll( "x*y*z", "*", "." ) );
    // Each run of digits matches once, so '22' becomes a single '#'.
    assertEquals( "a#b#", StringUtil.replaceAllRegexp( "a1b22", "\\d+", "#" ) );
    assertEquals( "aXb", StringUtil.replaceAllRegexp( "a b", Pattern.compile( " " ), "X" ) );
    assertEquals( "  a b", StringUtil.trimTrailingWhitespace( "  a b \t\n" ) );
    assertEquals( "ab", StringUtil.removeWhitespace( " a \n b" ) );
    assertEquals( "a_b_c", StringUtil.replaceWhitespace( "a  b\tc", "_" ) );
    assertEquals( "'it\\'s'", StringUtil.singleQuote( "it's" ) );
    // Each apostrophe gets a backslash and the result is wrapped in single quotes.
    assertEquals( "'\\'a\\'\\'b'", StringUtil.singleQuote( "'a''b" ) );
    assertEquals( "abc", StringUtil.unquote( "\"abc\"" ) );
    // Quotes are stripped only when both ends carry the same quote.
    assertEquals( "'abc\"", StringUtil.unquote( "'abc\"" ) );
    assertEquals( 3, StringUtil.getCharCount( "banana", 'a' ) );
    assertEquals( "bold text", StringUtil.stripHTMLTags( "<b>bold</b> <i>text</i>" ) );
    
    String scrambled = StringUtil.scramble( "abcdefgh" );
    // Sorting the scrambled characters gives back the input, so scramble only reorders.
    assertEquals( "abcdefgh", new String( scrambled.chars().sorted().collect( StringBuilder::new, StringBuilder::appendCodePoint, StringBuilder::append ) ) );
  }
  
  @Test
  void replaceAllIsLiteralAndDoesNotReplaceInsideReplacedText()
  {
    // Matches do not overlap and scanning resumes after each match, so aaaa gives bb.
    assertEquals( "bb", StringUtil.replaceAll( "aaaa", "aa", "b" ) );
    // Both pattern and replacement are literal: '.' is not a regex and '$' is not a group
    // reference.
    assertEquals( "a$b", StringUtil.replaceAll( "a.b", ".", "$" ) );
    // An empty pattern inserts the replacement before, between and after the characters.
    assertEquals( "XaXbX", StringUtil.replaceAll( "ab", "", "X" ) );
  }
  
  @Test
  void applySubstitutionMapReplacesTokensAndReportsUnknownOnes()
  {
    // Only text between two '--' markers is a token; -that- uses single dashes and is left alone.
    assertEquals( "bar and -that- x", StringUtil.applySubstitutionMap( "--foo-- and -that- x", Map.of( "foo", "bar" ), "--" ) );
    
    RuntimeException e = assertThrows( RuntimeException.class, () -> StringUtil.applySubstitutionMap( "--foo--", Map.of(), "--" ) );
    assertEquals( "Unsubstituted tokens: [foo]!", e.getMessage() );
    
    e = assertThrows( RuntimeException.class, () -> StringUtil.applySubstitutionMap( "--a----b-- x", Map.of(), "--" ) );
    // Adjacent tokens are both found and reported, in either order.
    assertTrue( e.getMessage().matches( "Unsubstituted tokens: \\[(a, b|b, a)\\]!" ), e.getMessage() );
  }
}
