package com.dalvivex.javascript;

import java.util.ArrayList;

/**
 * A JavaScript-like array parsed from JSON text. Values are Strings, Integers, Doubles, Booleans,
 * nulls, nested JsArrays and JsObjMaps. Bare values go through JSONUtil.convertStringValueToObject.
 * The tokenizer here is shared with JsObjMap.
 */
public class JsArray extends ArrayList<Object> implements JsCollection
{
  /**
   * Parses a JSON array such as [1, "a", {"b": null}].
   *
   * @param inJSON the array text; leading and trailing whitespace is allowed
   * @throws RuntimeException if the text is not a well-formed array
   */
  public JsArray(String inJSON)
  {
    // A one-element array is the shared cursor: nested JsArray and JsObjMap parsers advance it in
    // place.
    int[] pos = new int[] { 0 };
    parse(inJSON, pos);
    // Only the outermost parse checks for trailing text; nested ones stop at their closing
    // bracket.
    checkEnd(inJSON, pos);
  }

  JsArray(String inJSON, int[] ioPos)
  {
    parse(inJSON, ioPos);
  }

  private void parse(String inJSON, int[] ioPos)
  {
    expect(inJSON, ioPos, '[');
    // An empty array is handled here because the loop below always reads a value first.
    if (peek(inJSON, ioPos) == ']')
    {
      ioPos[0]++;
      return;
    }

    while (true)
    {
      // A trailing comma, as in "[1,]", fails here with "Expected a value".
      add(readValue(inJSON, ioPos));
      char ch = peek(inJSON, ioPos);
      // The delimiter is consumed before it is checked, so the error position is ioPos[0] - 1.
      ioPos[0]++;
      if (ch == ']')
      {
        break;
      }
      else if (ch != ',')
      {
        throw parseError("Expected ',' or ']'", inJSON, ioPos[0] - 1);
      }
    }
  }

  /**
   * Reads one value at the cursor: a nested array or object, a quoted string, or a bare token.
   */
  static Object readValue(String inJSON, int[] ioPos)
  {
    char ch = peek(inJSON, ioPos);
    Object value;
    if (ch == '[')
    {
      value = new JsArray(inJSON, ioPos);
    }
    else if (ch == '{')
    {
      value = new JsObjMap(inJSON, ioPos);
    }
    else if (ch == '"' || ch == '\'')
    {
      value = readString(inJSON, ioPos);
    }
    else
    {
      int start = ioPos[0];
      // A bare token runs to the next delimiter, quote, bracket or whitespace: "[true, 12]" yields
      // "true" and "12".
      while (ioPos[0] < inJSON.length()
             && ",]}:\"'[{".indexOf(inJSON.charAt(ioPos[0])) < 0
             && !Character.isWhitespace(inJSON.charAt(ioPos[0])))
      {
        ioPos[0]++;
      }

      if (start == ioPos[0])
      {
        throw parseError("Expected a value", inJSON, start);
      }
      value = JSONUtil.convertStringValueToObject(inJSON.substring(start, ioPos[0]));
    }

    return value;
  }

  /**
   * Reads a quoted string at the cursor, decoding the JSON escapes.
   */
  static String readString(String inJSON, int[] ioPos)
  {
    int start = ioPos[0];
    // Either quote character opens a string, and only the same character closes it.
    char quote = inJSON.charAt(ioPos[0]++);
    StringBuilder buffer = new StringBuilder();
    while (true)
    {
      if (ioPos[0] >= inJSON.length())
      {
        throw parseError("Unterminated string", inJSON, start);
      }

      char ch = inJSON.charAt(ioPos[0]++);
      if (ch == quote)
      {
        break;
      }
      else if (ch != '\\')
      {
        buffer.append(ch);
        continue;
      }

      if (ioPos[0] >= inJSON.length())
      {
        throw parseError("Unterminated string", inJSON, start);
      }

      char escaped = inJSON.charAt(ioPos[0]++);
      switch (escaped)
      {
        case '"':
        case '\'':
        case '\\':
        case '/':  buffer.append(escaped); break;
        case 'b':  buffer.append('\b'); break;
        case 'f':  buffer.append('\f'); break;
        case 'n':  buffer.append('\n'); break;
        case 'r':  buffer.append('\r'); break;
        case 't':  buffer.append('\t'); break;
        case 'u':
          if (ioPos[0] + 4 > inJSON.length())
          {
            // ioPos[0] - 2 points back at the backslash.
            throw parseError("Incomplete \\u escape", inJSON, ioPos[0] - 2);
          }
          try
          {
            buffer.append((char) Integer.parseInt(inJSON.substring(ioPos[0], ioPos[0] + 4), 16));
          }
          catch (NumberFormatException e)
          {
            throw parseError("Invalid \\u escape", inJSON, ioPos[0] - 2);
          }
          ioPos[0] += 4;
          break;
        default:
          throw parseError("Invalid escape '\\" + escaped + "'", inJSON, ioPos[0] - 2);
      }
    }

    return buffer.toString();
  }

  /**
   * Skips whitespace and returns the character at the cursor without consuming it.
   */
  static char peek(String inJSON, int[] ioPos)
  {
    // Whitespace is skipped but the returned character is not, so callers consume it themselves.
    while (ioPos[0] < inJSON.length()
           && Character.isWhitespace(inJSON.charAt(ioPos[0])))
    {
      ioPos[0]++;
    }

    // Running out of text is always an error, so "[1" fails here.
    if (ioPos[0] >= inJSON.length())
    {
      throw parseError("Unexpected end of text", inJSON, ioPos[0]);
    }

    return inJSON.charAt(ioPos[0]);
  }

  static void expect(String inJSON, int[] ioPos, char inChar)
  {
    if (peek(inJSON, ioPos) != inChar)
    {
      throw parseError("Expected '" + inChar + "'", inJSON, ioPos[0]);
    }
    ioPos[0]++;
  }

  /**
   * Only whitespace may follow the outermost collection.
   */
  static void checkEnd(String inJSON, int[] ioPos)
  {
    while (ioPos[0] < inJSON.length())
    {
      if (!Character.isWhitespace(inJSON.charAt(ioPos[0])))
      {
        throw parseError("Unexpected text after the end", inJSON, ioPos[0]);
      }
      ioPos[0]++;
    }
  }

  static RuntimeException parseError(String inMessage, String inJSON, int inPos)
  {
    // The excerpt spans up to 20 characters each side: at position 50 it shows characters 30 to
    // 69.
    return new RuntimeException(inMessage + " at position " + inPos + " of the JSON text: "
                                + inJSON.substring(Math.max(0, inPos - 20), Math.min(inJSON.length(), inPos + 20)));
  }
}
