/*
 * Checks TooltipJS, which adds show, move and hide tooltip calls to a tag's mouse handlers and
 * generates the matching script from its settings. SVG nodes get calls that use evt instead of
 * event. The generated script is cached until a setter changes a value.
 */
package com.dalvivex.javascript;

import com.dalvivex.html.Span;
import com.dalvivex.svg.SvgNode;
import com.dalvivex.xml.XMLTag;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

class TooltipJSTest
{
  /**
   * A minimal SVG element, so the tooltip sees a tag that implements SvgNode.
   */
  static class Rect extends XMLTag implements SvgNode
  {
    Rect() { super("rect"); }
  }

  @Test
  void addsTooltipsAndGeneratesScript()
  {
    TooltipJS tooltip = new TooltipJS();
    Span span = new Span("x");
    span.setOnMouseOut("a()");
    tooltip.addTooltip(span, "It's \"big\"\nyes");
    // Quotes become entities and the newline becomes \n, so the text fits in a single-quoted
    // JavaScript string inside an attribute.
    assertEquals("showTooltip(event, 'It&apos;s &quot;big&quot;\\nyes');", span.getAttributeValue("onmouseover"));
    // The existing onmouseout handler is kept and hideTooltip appended; without mouse-move
    // tracking no onmousemove is set.
    assertEquals("a();hideTooltip();", span.getAttributeValue("onmouseout"));
    assertNull(span.getAttributeValue("onmousemove"));
    // Rendering escapes the entities once more inside the attribute value.
    assertTrue(span.toHTML().contains("'It&amp;apos;s &amp;quot;big&amp;quot;\\nyes'"), span.toHTML());

    Rect rect = new Rect();
    tooltip.setMouseMove(true).addTooltip(rect, "r");
    assertEquals("showTooltip(evt, 'r');", rect.getAttributeValue("onmouseover"));
    assertEquals("moveTooltip(evt);", rect.getAttributeValue("onmousemove"));

    Rect titled = new Rect();
    tooltip.addTitleTooltip(titled);
    // Title tooltips use event rather than evt even on an SVG node, and take their text from the
    // element passed as this.
    assertEquals("showTitleTooltip(event, this)", titled.getAttributeValue("onmouseover"));
    assertEquals("moveTooltip(event)", titled.getAttributeValue("onmousemove"));
    assertEquals("hideTitleTooltip()", titled.getAttributeValue("onmouseout"));

    String js = tooltip.setBackgroundColor("#ffffcc").setMaxWidth(200).generateJS();
    // Settings not changed keep their defaults, such as the 500 delay.
    assertTrue(js.contains("var tooltip_delay        = 500;"), js);
    assertTrue(js.contains("var tooltip_bgColor      = '#ffffcc';") && js.contains("var tooltip_maxWidth     = 200;"));
    for (String f : new String[] { "showTooltip(evt, text)", "moveTooltip(evt)", "hideTooltip()", "showTitleTooltip(evt, element)", "hideTitleTooltip()" })
    {
      assertTrue(js.contains("function " + f), f);
    }
    assertFalse(js.contains("%%"));
  }

  @Test
  void scriptIsCachedUntilAValueChanges()
  {
    TooltipJS tooltip = new TooltipJS();
    String js = tooltip.generateJS();
    // Setting values equal to the current ones returns the same cached String.
    assertSame(js, tooltip.setDelay(500).setFont("arial,sans-serif").setMouseMove(true).generateJS());
    String changed = tooltip.setDelay(800).generateJS();
    assertNotSame(js, changed);
    assertTrue(changed.contains("var tooltip_delay        = 800;"));
    // A null border is rejected, and the failed call leaves the cached script in place.
    assertThrows(RuntimeException.class, () -> tooltip.setBorder(null));
    assertSame(changed, tooltip.generateJS());
  }
}
