package com.dalvivex.javascript;

import com.dalvivex.html.HTML;
import com.dalvivex.html.HTMLTag;
import com.dalvivex.html.Link;
import com.dalvivex.html.attribute.HTMLColor;
import com.dalvivex.util.StringBuilderPlus;
import com.dalvivex.util.StringUtil;
import com.dalvivex.xml.XMLUtil;

import java.awt.Color;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 *  Generates simple popup menu, triggered by some other object (normally the
 *  onClick event of some tag). Menu items consists of a collection of links.
 *  Dividers are represented by links with no URL or destination.
 *@see         Link
 */
public class PopupMenuJS {

   private String mMenuId;
   private List<Link> mLinks;
   private String mTitle;

   private boolean mPin;

   // class properties...
   private static String     sFont = "Arial,sans-serif";
   private static String     sFontSize = ".8em";
   private static boolean    sDefaultPin = false;
   private static HTMLColor  sMenuColor = new HTMLColor(Color.decode("#99ffff"));
   private static HTMLColor  sHeaderColor = new HTMLColor(Color.decode("#000066"));
   private static String     sCachedCss;
   private static String     sCachedJs;

   private static int sIndex = 1;


   public PopupMenuJS() {
      // The id doubles as the name of the global JavaScript variable written by
      // generateMenuJavascript, so each instance gets its own counter value, e.g. "_HfgPopup1" and
      // then "_HfgPopup2".
      mMenuId = "_HfgPopup" + sIndex++;
      setPin(sDefaultPin);
   }


   /**
    *  Sets the default font used by the popup menu script. Note that this is only
    *  really necessary for variations from the default.
    *
    *@param  inValue  the new font value
    */
   public static void setFont(String inValue) {
      sFont = inValue;
      // Clearing the cache makes the next generateCommonCSS call rebuild the CSS with the new
      // value.
      sCachedCss = null;
   }


   /**
    *  Sets the default font size used by the popup menu script. Note that this is only
    *  really necessary for variations from the default.
    *
    *@param  inValue  the new font size value
    */
   public static void setFontSize(String inValue) {
      sFontSize = inValue;
      sCachedCss = null;
   }



   /**
    *  Sets whether or not menus are "pinned" by default (false unless set).
    *  When pinned, the menu stays open with the mouse off of it.
    *
    *@param  inValue  whether to pin (keep menu open with mouse off) by default
    */
   public static void setDefaultPin(boolean inValue) {
      // The pin is not part of the CSS, so no cache is cleared; only menus constructed after this
      // call pick up the new default.
      sDefaultPin = inValue;
   }


   /**
    *  Sets whether this menu is pinned. Pinned means the menu stays open with
    *  mouse off.
    *
    *@param  inValue  whether to pin the menu (keep menu open with mouse off)
    */
   public PopupMenuJS setPin(boolean inValue) {
      mPin = inValue;
      return this;
   }


   /**
    *  Sets the default background color used by the popup menu script. Note that
    *  this is only necessary for variations from the default.
    *
    *@param  inValue  the new background color value
    */
   public static void setDefaultMenuColor(Color inValue) {
      sMenuColor = new HTMLColor(inValue);
      sCachedCss = null;
   }


   /**
    *  Sets the default header color used by the popup menu script. Note that
    *  this is only necessary for variations from the default.
    *
    *@param  inValue  the new header color value
    */
   public static void setDefaultHeaderColor(Color inValue) {
      sHeaderColor = new HTMLColor(inValue);
      sCachedCss = null;
   }



   /**
    *  Generates CSS used by popup menu script.
    *
    *@return    The CSS
    */
   public static String generateCommonCSS() {
      // The CSS is built once and reused until one of the static style setters clears it.
      if (null == sCachedCss) {
         Map<String, String> tokenSubstitutionMap = new HashMap<String, String>();

         tokenSubstitutionMap.put("FONT", sFont);
         tokenSubstitutionMap.put("FONT_SIZE", sFontSize);
         tokenSubstitutionMap.put("HEADER_COLOR", sHeaderColor.toString());
         tokenSubstitutionMap.put("MENU_COLOR", sMenuColor.toString());

         sCachedCss = JsUtil.getJSResourceAsString("popupMenu.css", tokenSubstitutionMap);
      }
      return sCachedCss;
   }


   public static synchronized String generateCommonJavascript() {
      if(null == sCachedJs) {
         Map<String, String> tokenSubstitutionMap = new HashMap<String, String>();
         sCachedJs = JsUtil.getJSResourceAsString("popupMenu.js", tokenSubstitutionMap);
      }

      return sCachedJs;
   }


   public String getDisplayMenuJavascript() {
      // The id is not quoted, so it refers to the variable defined by generateMenuJavascript,
      // which must already be on the page.
      return "javascript:displayMenu(event, " + mMenuId + ");";
   }

   public void attachToTag(HTMLTag inTag) {
      String currentValue = inTag.getAttributeValue(HTML.ONCLICK);
      // Any existing onclick code is kept, and the menu call is appended after a semicolon.
      inTag.setAttribute(HTML.ONCLICK, (currentValue != null ? (currentValue + ";") : "") + "displayMenu(event, " + mMenuId + ")");
   }
   

   public PopupMenuJS setMenuTitle(String inValue) {
      mTitle = inValue;
      return this;
   }


   public PopupMenuJS addLink(Link inLink) {
      if(inLink != null) {
         if(null == mLinks) {
            mLinks = new ArrayList<Link>();
         }

         mLinks.add(inLink);
      }
      return this;
   }
   
   
   public PopupMenuJS addDivider() {
      if(null == mLinks) {
         mLinks = new ArrayList<Link>();
      } 
      // A Link with no URL is written out as a divider by generateMenuJavascript.
      mLinks.add(new Link());  // create "blank" link that'll be converted to divider
      return this;
   }


   public PopupMenuJS addDivider(String inTitle) {
      if(null == mLinks) {
         mLinks = new ArrayList<Link>();
      }
      mLinks.add(new Link("", inTitle));  // create "blank" link that'll be converted to divider
      return this;
   }
   

   public String generateMenuJavascript() {
      StringBuilderPlus buffer = new StringBuilderPlus();

      // start object definition (for menu)
      buffer.append("var " + mMenuId + " = { 'config': {");

      buffer.append("'pin': " + StringUtil.singleQuote(mPin ? "1" : "0"));

      if(StringUtil.isSet(mTitle)) {
         buffer.append(", 'title': " + StringUtil.singleQuote(XMLUtil.escapeApos(mTitle)));
      }

      buffer.appendln("}, 'content': [");
      
      // With no links or dividers added, the content array is empty.
      if(mLinks != null) {
         for(int i = 0; i < mLinks.size(); i++) {
            Link entry = mLinks.get(i);
            if(StringUtil.isSet(entry.getURL())) {
               // The link is cloned so that the bullet and the "hfgmenu" class are not added to
               // the caller's Link.
               entry = entry.clone();
               entry.setContent("\u2022 " + entry.getContent());
               entry.addClass("hfgmenu");

               // Single quotes in the HTML are backslash-escaped because the HTML sits inside a
               // single-quoted JavaScript string.
               buffer.append("['link', '" + StringUtil.replaceAll(entry.toHTML(), "'", "\\'") + "']");
            } else {
               buffer.append("['divider'" + (StringUtil.isSet(entry.getContent()) ? (", " + StringUtil.singleQuote(XMLUtil.escapeApos(entry.getContent()))) : "") + "]");
            }
            // The comma goes between entries only, so three entries get commas after the first
            // two.
            buffer.appendln(i<mLinks.size() - 1 ? "," : "");
         }
      }

      buffer.appendln("]}");

      return buffer.toString();
   }

}
