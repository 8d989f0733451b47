/*
 * Checks PopupMenuJS, which writes one popup menu as a JavaScript object literal holding a config
 * and a list of link and divider entries, and wires a displayMenu call into a trigger tag. Shared
 * script and CSS come from static methods. Static settings such as the default pin, menu color and
 * font apply to every menu, so a test that changes one restores it afterwards.
 */
package com.dalvivex.javascript;

import com.dalvivex.html.Link;
import com.dalvivex.html.Span;
import org.junit.jupiter.api.Test;

import java.awt.Color;

import static org.junit.jupiter.api.Assertions.*;

class PopupMenuJSTest
{
  @Test
  void buildsMenuAttachesItAndLoadsCommonResources()
  {
    Link link = new Link("/a?x=1", "Bob's page");
    PopupMenuJS menu = new PopupMenuJS().setPin(true).setMenuTitle("Bob's menu");
    menu.addLink(link).addDivider().addDivider("More");
    Span trigger = new Span("menu");
    trigger.setOnClick("log()");
    menu.attachToTag(trigger);

    // The menu's variable name is _HfgPopup plus a number; it is taken from the end of the display
    // call, so the test need not know the number.
    String id = menu.getDisplayMenuJavascript().replaceAll(".*, (_HfgPopup\\d+)\\);$", "$1");
    assertEquals("log();displayMenu(event, " + id + ")", trigger.getAttributeValue("onclick"));

    String js = menu.generateMenuJavascript();
    // The apostrophe in the title is written as &apos; in the config, while in the link entry
    // below it is backslash-escaped.
    assertTrue(js.startsWith("var " + id + " = { 'config': {'pin': '1', 'title': 'Bob&apos;s menu'}, 'content': ["), js);
    String linkEntry = js.split("\n")[1];
    assertTrue(linkEntry.startsWith("['link', '<a ") && linkEntry.endsWith("'],"), linkEntry);
    // The entry is built from the link with the hfgmenu class added and a bullet and space before
    // its text.
    assertTrue(linkEntry.contains("hfgmenu") && linkEntry.contains(">\u2022 Bob\\'s page<"), linkEntry);
    assertTrue(js.endsWith("['divider'],\n['divider', 'More']\n]}\n"), js);
    assertTrue(new PopupMenuJS().addDivider("Bob's").generateMenuJavascript().contains("['divider', 'Bob&apos;s']"));
    // The caller's link is left as it was.
    assertEquals("Bob's page", link.getContent());
    assertNull(link.getAttributeValue("class"));

    assertTrue(PopupMenuJS.generateCommonJavascript().contains("function displayMenu(event, menuObj)"));
    // The shared script is the same String instance on each call, so it is built once and cached.
    assertSame(PopupMenuJS.generateCommonJavascript(), PopupMenuJS.generateCommonJavascript());

    PopupMenuJS.setDefaultMenuColor(new Color(0x11, 0x22, 0x33));
    PopupMenuJS.setFont("Verdana");
    String css = PopupMenuJS.generateCommonCSS();
    assertTrue(css.contains("background-color: #112233;") && css.contains("font-family: Verdana;"), css);
    assertTrue(css.contains("a.hfgmenu") && !css.contains("%%"), css);
    // The CSS is cached too, with the color and font placeholders already filled in.
    assertSame(css, PopupMenuJS.generateCommonCSS());
  }

  @Test
  void emptyMenuHasDefaultPinAndNoContent()
  {
    // The default pin is static, so it is reset in finally to keep it from reaching other tests.
    PopupMenuJS.setDefaultPin(true);
    try
    {
      // A null link adds no entry, leaving the content list empty while the default pin still
      // shows in the config.
      assertTrue(new PopupMenuJS().addLink(null).generateMenuJavascript()
                   .matches("var _HfgPopup\\d+ = \\{ 'config': \\{'pin': '1'\\}, 'content': \\[\n\\]\\}\n"));
    }
    finally
    {
      PopupMenuJS.setDefaultPin(false);
    }
  }
}
