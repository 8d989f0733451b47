/*
 * Checks ValueImpl, which wraps a number, boolean or string and converts it to other types on
 * request, returning null when no conversion applies.
 */
package com.dalvivex.util;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class ValueImplTest
{
  @Test
  void convertsNumbersAndBooleans()
  {
    Value value = new ValueImpl( 3.9 );
    assertEquals( "3.9", value.stringValue() );
    // Integer conversions truncate 3.9 to 3, and any non-zero number reads as true.
    assertEquals( 3, value.intValue() );
    assertEquals( 3L, value.longValue() );
    assertEquals( 3.9f, value.floatValue() );
    assertTrue( value.booleanValue() );
    assertFalse( new ValueImpl( 0 ).booleanValue() );
    
    value = new ValueImpl( true );
    // Booleans convert to 1 and 0 for every numeric type.
    assertEquals( 1, value.intValue() );
    assertEquals( 1L, value.longValue() );
    assertEquals( 1f, value.floatValue() );
    assertEquals( 1d, value.doubleValue() );
    assertEquals( 0, new ValueImpl( false ).intValue() );
    
    assertTrue( new ValueImpl( "TRUE" ).booleanValue() );
    // For strings only 'true', in any case, reads as true.
    assertFalse( new ValueImpl( "yes" ).booleanValue() );
  }
  
  @Test
  void unconvertibleOrEmptyValuesGiveNull()
  {
    // A numeric string is not parsed, so it converts to no number, just like a null number or null
    // string.
    for( Value value : new Value[] { new ValueImpl( "42" ), new ValueImpl( (Number) null ), new ValueImpl( (String) null ) } )
    {
      assertNull( value.intValue() );
      assertNull( value.longValue() );
      assertNull( value.floatValue() );
      assertNull( value.doubleValue() );
    }
    
    Value empty = new ValueImpl( (String) null );
    // A null string also reports null for its boolean and string forms.
    assertTrue( empty.isNull() );
    assertNull( empty.booleanValue() );
    assertNull( empty.stringValue() );
  }
}
