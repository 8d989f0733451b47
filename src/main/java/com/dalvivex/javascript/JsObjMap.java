package com.dalvivex.javascript;

import java.util.LinkedHashMap;

/**
 * A JavaScript-like object parsed from JSON text, keeping its keys in the text's order. Values
 * follow the rules of JsArray, whose tokenizer is used here. Keys are quoted strings or, as in
 * JavaScript object literals, bare names.
 */
public class JsObjMap extends LinkedHashMap<String, Object> implements JsCollection
{
  /**
   * Parses a JSON object such as {"a": 1, "b": [true, null]}.
   *
   * @param inJSON the object text; leading and trailing whitespace is allowed
   * @throws RuntimeException if the text is not a well-formed object
   */
  public JsObjMap(String inJSON)
  {
    // Same cursor scheme as JsArray; only this outermost form checks for trailing text.
    int[] pos = new int[] { 0 };
    parse(inJSON, pos);
    JsArray.checkEnd(inJSON, pos);
  }

  JsObjMap(String inJSON, int[] ioPos)
  {
    parse(inJSON, ioPos);
  }

  private void parse(String inJSON, int[] ioPos)
  {
    JsArray.expect(inJSON, ioPos, '{');
    if (JsArray.peek(inJSON, ioPos) == '}')
    {
      ioPos[0]++;
      return;
    }

    while (true)
    {
      String key;
      char ch = JsArray.peek(inJSON, ioPos);
      if (ch == '"' || ch == '\'')
      {
        key = JsArray.readString(inJSON, ioPos);
      }
      else
      {
        int start = ioPos[0];
        // Bare keys are runs of Java identifier characters, so both {a1: 2} and {1a: 2} are
        // accepted.
        while (ioPos[0] < inJSON.length()
               && (Character.isJavaIdentifierPart(inJSON.charAt(ioPos[0])) || inJSON.charAt(ioPos[0]) == '$'))
        {
          ioPos[0]++;
        }
        if (start == ioPos[0])
        {
          throw JsArray.parseError("Expected a key", inJSON, start);
        }
        key = inJSON.substring(start, ioPos[0]);
      }

      JsArray.expect(inJSON, ioPos, ':');
      // A repeated key replaces the value but keeps the key's first position in the order.
      put(key, JsArray.readValue(inJSON, ioPos));

      ch = JsArray.peek(inJSON, ioPos);
      // Consumes the delimiter before checking it, as in JsArray.
      ioPos[0]++;
      if (ch == '}')
      {
        break;
      }
      else if (ch != ',')
      {
        throw JsArray.parseError("Expected ',' or '}'", inJSON, ioPos[0] - 1);
      }
    }
  }
}
