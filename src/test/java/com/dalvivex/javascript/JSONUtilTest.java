package com.dalvivex.javascript;

import org.junit.jupiter.api.Test;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import static org.junit.jupiter.api.Assertions.*;

class JSONUtilTest
{
  @Test
  void parsesNestedArraysAndObjects()
  {
    JsCollection obj = JSONUtil.toJsonObj("\n {\"a\": [1, -2.5, \"q\\\"\\\\\\/\\u00e9\\n\\t\", true, false, null, {}, [[]]],"
                                          + " \"b\" : {\"c\": \"x, y]\"}, d: 1e5, \"e\": 3000000000 } ");
    JsObjMap map = assertInstanceOf(JsObjMap.class, obj);
    assertEquals(List.of("a", "b", "d", "e"), List.copyOf(map.keySet()));
    JsArray a = (JsArray) map.get("a");
    assertEquals(Arrays.asList(1, -2.5, "q\"\\/\u00e9\n\t", true, false, null, new JsObjMap("{}"), new JsArray("[[]]")), a);
    assertInstanceOf(Integer.class, a.get(0));
    assertInstanceOf(JsArray.class, ((JsArray) a.get(7)).get(0));
    assertEquals(Map.of("c", "x, y]"), map.get("b"));
    assertEquals("1e5", map.get("d"));
    assertEquals("3000000000", map.get("e"));

    JsArray top = assertInstanceOf(JsArray.class, JSONUtil.toJsonObj("[{\"k\":[\"v\"]}, 0.5]"));
    assertEquals(List.of("v"), ((JsObjMap) top.get(0)).get("k"));
    assertEquals(0.5, top.get(1));
  }

  @Test
  void rejectsMalformedText()
  {
    assertThrows(NullPointerException.class, () -> JSONUtil.toJsonObj(null));
    for (String bad : new String[] { "", "  1", "[1, 2", "[1,]", "[1 2]", "[1] x", "{\"a\" 1}", "{\"a\": 1,}",
                                     "[\"open]", "[\"\\x\"]", "[\"\\u12\"]", "{:1}" })
    {
      assertThrows(RuntimeException.class, () -> JSONUtil.toJsonObj(bad), bad);
    }
  }

  @Test
  void escapesAndUnescapes()
  {
    assertEquals("say \\\"hi\\\" it's\\\\n\\n\\r\\t\\u0001", JSONUtil.escapeString("say \"hi\" it's\\n\n\r\t\u0001"));
    assertEquals("\"q\" 'a'\r\n\t\\", JSONUtil.unescapeString("\\\"q\\\" \\'a\\'\\r\\n\\t\\\\"));
    assertNull(JSONUtil.escapeString(null));
    assertNull(JSONUtil.unescapeString(null));
  }
}
