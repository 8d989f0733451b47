/*
 * Checks conversion in both directions between integers from 1 to 3999 and Roman numerals, the
 * Number and Comparable behaviour of RomanNumeral, and RomanNumeralSymbol lookup and ordering.
 */
package com.dalvivex.math;

import static org.junit.jupiter.api.Assertions.*;

import com.dalvivex.exception.InvalidValueException;

import org.junit.jupiter.api.Test;

class RomanNumeralTest
{
  @Test
  void intToNumeralAndBack()
  {
    assertEquals( "MCMXCIV", new RomanNumeral( 1994 ).toString() );
    assertEquals( "MMMCMXCIX", new RomanNumeral( 3999 ).toString() );
    assertEquals( 1994, new RomanNumeral( "mcmxciv" ).getIntValue() );
    for( int i = 1; i <= 3999; i++ )
    {
      // Every value in range survives a round trip through its numeral text.
      assertEquals( i, new RomanNumeral( new RomanNumeral( i ).toString() ).intValue() );
    }
    // parsing is lenient
    assertEquals( 4, new RomanNumeral( "IIII" ).getIntValue() );
    // Comparison is by numeric value: 9 sorts before X.
    assertTrue( new RomanNumeral( 9 ).compareTo( new RomanNumeral( "X" ) ) < 0 );
    assertEquals( 14.0, new RomanNumeral( "XIV" ).doubleValue() );
  }
  
  @Test
  void outOfRangeAndUnknownLettersAreRejected()
  {
    assertThrows( InvalidValueException.class, () -> new RomanNumeral( 0 ) );
    assertThrows( InvalidValueException.class, () -> new RomanNumeral( 4000 ) );
    // 0 and 4000 lie just outside the range, and Z is not a symbol.
    assertThrows( InvalidValueException.class, () -> new RomanNumeral( "XIZ" ) );
  }
  
  @Test
  void symbols()
  {
    // Lookup by letter ignores case and gives null for an unknown letter.
    assertSame( RomanNumeralSymbol.X, RomanNumeralSymbol.valueOf( 'x' ) );
    assertNull( RomanNumeralSymbol.valueOf( 'Z' ) );
    assertEquals( "[I, V, X, L, C, D, M]", java.util.Arrays.toString( RomanNumeralSymbol.values() ) );
    assertTrue( RomanNumeralSymbol.I.canPrecede( RomanNumeralSymbol.X ) );
    assertFalse( RomanNumeralSymbol.I.canPrecede( RomanNumeralSymbol.C ) );
    // Symbols compare by value, so C is greater than L.
    assertTrue( RomanNumeralSymbol.C.compareTo( RomanNumeralSymbol.L ) > 0 );
  }
}
