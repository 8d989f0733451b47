/*
 * Checks that HoverboardMaker attaches a board to a tag by adding a showHoverboard call to one of
 * its event handlers plus a hoverboard class. It also checks that the generated CSS and JavaScript
 * carry the maker's settings. The trigger is onclick by default; turning that off moves the call
 * to onmouseover, where the delay and the shadow take effect.
 */
package com.dalvivex.javascript;

import com.dalvivex.html.Span;
import org.junit.jupiter.api.Test;

import java.awt.Color;

import static org.junit.jupiter.api.Assertions.*;

class HoverboardMakerTest
{
  @Test
  void attachesBoardAndGeneratesCssAndJs()
  {
    HoverboardMaker maker = new HoverboardMaker();
    maker.setBackgroundColor(new Color(0x12, 0xab, 0xef));
    Span span = new Span("info");
    span.setOnClick("log()");
    span.setClass("note");
    maker.addHoverboard(span, "boardHtml");
    // The existing onclick handler is kept and the call appended after a ';', and the new class
    // follows the existing one.
    assertEquals("log();showHoverboard(event, boardHtml)", span.getAttributeValue("onclick"));
    assertEquals("note hoverboard", span.getAttributeValue("class"));
    assertNull(span.getAttributeValue("onmouseover"));

    // The background color is written as six lower-case hex digits inside a hover rule.
    assertEquals(".hoverboard:hover {\n   background-color: #12abef;\n   }\n\n", maker.generateCSS());

    String js = maker.generateJS();
    assertTrue(js.startsWith("var hoverboard_delay       = 0;"), js);  // onclick ignores the delay
    assertTrue(js.contains("_hoverboard_parent.style.backgroundColor = '#12abef';"));
    for (String f : new String[] { "isSupported", "showHoverboard", "initHoverboard", "destroyHoverboard", "positionHoverboard" })
    {
      assertTrue(js.contains("function " + f + "("), f);
    }
    // No shadow width was set, so no shadow variable is written.
    assertFalse(js.contains("hoverboard_shadowWidth"));
    // the board's own settings reach the script
    for (String s : new String[] { "hoverboard_xOffset     = 10;", "hoverboard_width       = 300;", "hoverboard_padding     = 3;",
                                   "hoverboard_fontColor   = '#006600';", "contentDiv.style.backgroundColor = hoverboard_bgColor;" })
    {
      assertTrue(js.contains(s), s);
    }
  }

  @Test
  void mouseOverTriggerUsesDelayAndShadow()
  {
    HoverboardMaker maker = new HoverboardMaker();
    maker.activateViaOnClick(false);
    maker.setDelay(250);
    maker.setShadowWidth(4);
    Span span = new Span();
    maker.addHoverboard(span, "f");
    // With onclick turned off the call goes to onmouseover, and onclick stays unset.
    assertEquals("showHoverboard(event, f)", span.getAttributeValue("onmouseover"));
    assertNull(span.getAttributeValue("onclick"));

    String js = maker.generateJS();
    // The delay of 250 reaches the script here because the trigger is onmouseover.
    assertTrue(js.startsWith("var hoverboard_delay       = 250;"), js);
    assertTrue(js.contains("var hoverboard_shadowWidth = 4;"));
    // A positive shadow width adds the shadow element to the board.
    assertTrue(js.contains("_hoverboard.appendChild(shadowDiv);"));
  }
}
