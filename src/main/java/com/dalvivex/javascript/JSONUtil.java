package com.dalvivex.javascript;

public class JSONUtil
{
  public static JsCollection toJsonObj(String inJSON)
  {
    JsCollection obj;
    // Leading whitespace is allowed. A null input throws NullPointerException, and any other
    // opening character, including an empty string, throws RuntimeException.
    if (inJSON.trim().startsWith("["))
    {
      obj = new JsArray(inJSON);
    }
    else if (inJSON.trim().startsWith("{"))
    {
      obj = new JsObjMap(inJSON);
    }
    else
    {
      throw new RuntimeException("The JSON string must be enclosed in [] or {}.");
    }

    return obj;
  }


  /**
   * Takes the supplied String and replace any Java special characters with the properly formatted
   * JavaScript special characters.
   *
   * @param inValue The value to escape.
   * @return The escaped String. This will return null only if the inValue param is null.
   */
  public static String escapeString(String inValue)
  {
    String escapedValue = null;
    if (inValue != null)
    {
      StringBuilder buffer = new StringBuilder();
      for(int i = 0; i < inValue.length(); ++i)
      {
        char ch = inValue.charAt(i);
        switch(ch)
        {
          // Single quotes are left as is, so the output is meant for double-quoted literals.
          case '"':  buffer.append("\\\""); break; // Note: unnecessary for single quotes
          case '\\': buffer.append("\\\\"); break;
          case '\n': buffer.append("\\n"); break;
          case '\r': buffer.append("\\r"); break;
          case '\t': buffer.append("\\t"); break;
          default:
            if(ch >= 0 && ch <= 0x1F)
            {
              String hexString = Integer.toHexString(ch);
              buffer.append("\\u");
              for(int j = 0; j < 4 - hexString.length(); ++j)
              {
                buffer.append('0');
              }
              buffer.append(hexString.toUpperCase());
            }
            else
            {
              buffer.append(ch);
            }
        }
      }
      escapedValue = buffer.toString();
    }

    return escapedValue;
  }


  /**
   * Attempts to remove the escaping that can be added to a string by JavaScript, so that
   * a value such as "\"String\"" can be displayed properly.
   *
   * @param inValue The String to unescape.
   *
   * @return The String, or null.
   */
  public static String unescapeString(String inValue)
  {
    String unescapedString = null;
    if (inValue != null)
    {
      // Each replacement works on the previous result, and doubled backslashes are collapsed last.
      // Reordering changes how sequences such as backslash, backslash, n come out.
      unescapedString = inValue.replace("\\\"", "\"");
      unescapedString = unescapedString.replace("\\'", "'");
      unescapedString = unescapedString.replace("\\r", "\r");
      unescapedString = unescapedString.replace("\\n", "\n");
      unescapedString = unescapedString.replace("\\t", "\t");
      unescapedString = unescapedString.replace("\\\\", "\\");
    }

    return unescapedString;
  }


  /**
   * Attempts to translate an incoming string representation to an object of the appropriate type.
   * If the String contains a ".", a double is returned. If the String is parsable as an int, an int
   * is returned. true & false are converted to Booleans; null and undefined are converted to null.
   * Otherwise, it is just the string value.
   *
   * @param inStringValue The string to translate to an object.
   * @return The translated object.
   */
  protected static Object convertStringValueToObject(String inStringValue)
  {
    Object valueObj;
    try
    {
      // A null input throws inside the try and is returned unchanged as null.
      if (inStringValue.equals("null") || inStringValue.equals("undefined"))
      {
        valueObj = null;
      }
      else if (inStringValue.equals("true"))
      {
        valueObj = Boolean.TRUE;
      }
      else if (inStringValue.equals("false"))
      {
        valueObj = Boolean.FALSE;
      }
      else if (inStringValue.indexOf(".") > 0)
      {
        // The dot must come after the first character, so ".5" reaches parseInt, fails and stays a
        // String.
        valueObj = Double.parseDouble(inStringValue);
      }
      else
      {
        // "12" becomes the Integer 12. Values outside the int range, or with an exponent but no
        // dot such as "1e5", fail here and are returned as Strings.
        valueObj = Integer.parseInt(inStringValue);
      }
    }
    catch(Exception e)
    {
      // default to the string value
      valueObj = inStringValue;
    }

    return valueObj;
  }
}
