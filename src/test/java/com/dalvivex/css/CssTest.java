/*
 * Exercises the CSS package end to end. A stylesheet is read from text through a Reader into
 * rules, each holding selectors, declarations and optional media types, and is printed back as
 * text that parses again. Other tests build rules, declarations and media queries directly, and
 * match simple selectors against tags from the html package. They also fold matching rule
 * declarations into tags' inline styles and check the static helpers that produce single style
 * snippets.
 */
package com.dalvivex.css;

import com.dalvivex.html.Span;
import com.dalvivex.html.Table;
import com.dalvivex.html.Td;
import com.dalvivex.html.attribute.Align;
import com.dalvivex.html.attribute.HTMLColor;
import com.dalvivex.html.attribute.VAlign;
import org.junit.jupiter.api.Test;

import java.awt.Color;
import java.io.StringReader;
import java.util.List;

import static org.junit.jupiter.api.Assertions.*;

class CssTest
{
	/**
	 * Wraps the text in a StringReader so each test can parse a literal stylesheet in one call.
	 */
	private static CSS css(String inText) throws Exception {
		return new CSS(new StringReader(inText));
	}

	@Test
	void parsesStylesheetAndWritesItBack() throws Exception {
		CSS css = css("/* c */ h1, p.note { color:red; font-size : 12pt !important }\n"
			+ "@media screen, print { td { text-align:center } }");
		// The leading comment is skipped and the @media block becomes a rule of its own, so there
		// are two rules: the selector group first, the td rule second.
		List<CSSRule> rules = css.getCSSRules();
		assertEquals(2, rules.size());
		assertEquals("h1, p.note", rules.get(0).getSelectors().get(0) + ", " + rules.get(0).getSelectors().get(1));
		// the property name with spaces before ':' is read
		CSSDeclaration size = rules.get(0).getDeclarations().get(1);
		assertSame(CSSProperty.font_size, size.getProperty());
		assertEquals("12pt", size.getValue());
		assertTrue(size.isImportant());
		// The media list 'screen, print' is attached to the second rule, so print matches and tv,
		// which is not listed, does not.
		assertTrue(rules.get(1).appliesTo(CSSMediaType.print));
		assertFalse(rules.get(1).appliesTo(CSSMediaType.tv));

		// printed @media blocks are CSS again
		String text = css.toString();
		assertTrue(text.contains("@media "), text);
		// Reparsing the printed text restores the media block as the second rule, with its single
		// declaration printed without spaces.
		CSSRule reread = css(text).getCSSRules().get(1);
		assertTrue(reread.appliesTo(CSSMediaType.screen));
		assertEquals("text-align:center", reread.getDeclarationString());

		// An unknown property name fails the whole parse rather than being skipped.
		assertThrows(CSSException.class, () -> css("p { colour: red }"));
	}

	@Test
	void rulesDeclarationsAndMediaQueries() {
		CSSRule rule = new CSSRule("td.x, th { width:10px; color: blue }");
		assertEquals(2, rule.getSelectors().size());
		// Declarations print as name:value joined by '; ', whatever spacing the source had.
		assertEquals("width:10px; color:blue", rule.getDeclarationString());

		List<CSSDeclaration> decls = CSSDeclaration.parse("color : red; font-weight:bold !important;");
		assertEquals("color:red", decls.get(0).toString());
		assertTrue(decls.get(1).isImportant());
		// Blank text yields null, not an empty list.
		assertNull(CSSDeclaration.parse("  "));
		// Empty segments from leading or doubled semicolons are dropped, and the semicolon inside
		// the url(...) value does not split that declaration.
		assertEquals("[color:red, background:url(data:image/png;base64,AA)]",
			CSSDeclaration.parse(";color:red;; background:url(data:image/png;base64,AA)").toString());

		CSSMediaQuery query = new CSSMediaQuery("only screen and (max-width: 600px)");
		assertSame(CSSMediaType.screen, query.getMediaType());
		assertEquals(List.of("(max-width: 600px)"), query.getExpressions());
		// toString upper-cases the ONLY qualifier and leaves out the 'and' keyword.
		assertEquals("ONLY screen (max-width: 600px)", query.toString());

		CSSRule built = new CSSRule().addSelector(new CSSSelector("td"))
			.addDeclaration(new CSSDeclaration(CSSProperty.color, "red").setIsImportant(true))
			.setMediaType(CSSMediaType.print);
		// Line separators are swapped for '|' so the expected text is the same on every platform;
		// the media type wraps the rule in an @media block and the important flag adds !important.
		assertEquals("@media print {| td {|  color:red !important;| }|}|",
			built.toString().replace(System.lineSeparator(), "|"));
		// This valueOf maps the hyphenated CSS name to its constant and gives null for an unknown
		// name instead of throwing.
		assertNull(CSSProperty.valueOf("colour"));
		assertSame(CSSProperty.background_color, CSSProperty.valueOf("background-color"));
	}

	@Test
	void declarationsForTagAndLocalizedStyles() throws Exception {
		CSS css = css("td { color:red } .x { font-weight:bold } #main { width:5px }"
			+ " @media print { td { display:none } } div td { height:1px } td:hover { color:blue }");
		Table table = new Table().setId("main");
		Td cell = table.addRow().addCell("a").addClass("y x").setStyle("margin:0");

		// For screen the cell gets only the td and .x rules: #main names the table, and the
		// descendant and :hover selectors are not matched.
		assertEquals("[color:red, font-weight:bold]", css.getCSSDeclarationsForHTMLTag(cell, CSSMediaType.screen).toString());
		// Print adds the display:none rule from the @media block, giving three declarations.
		assertEquals(3, css.getCSSDeclarationsForHTMLTag(cell, CSSMediaType.print).size());

		css.localizeStyles(table, CSSMediaType.screen);
		assertEquals("width:5px", table.getStyle());
		// The cell's own margin:0 is kept after the rule declarations, all joined with ';'.
		assertEquals("color:red;font-weight:bold;margin:0", cell.getStyle());
		// The row matches no rule, so its style stays null rather than becoming empty.
		assertNull(table.getRows().get(0).getStyle());

		// a stylesheet with no rules yet
		assertEquals(List.of(), new CSS().getCSSDeclarationsForHTMLTag(cell, CSSMediaType.screen));
		new CSS().localizeStyles(table, CSSMediaType.screen);
	}

	@Test
	void selectorsMatchSimpleSelectorsOnly() {
		Td td = new Td().addClass("a x").setId("i");
		assertTrue(new CSSSelector("td.x#i").appliesTo(td));
		assertTrue(new CSSSelector("*").appliesTo(td));
		assertTrue(new CSSSelector(".a.x").appliesTo(td));
		assertFalse(new CSSSelector(".a.b").appliesTo(td));
		assertFalse(new CSSSelector("th.x").appliesTo(td));
		// A descendant selector does not match this lone cell, and an empty selector matches
		// nothing.
		assertFalse(new CSSSelector("tr td").appliesTo(td));
		assertFalse(new CSSSelector("").appliesTo(td));
	}

	@Test
	void styleSnippets() {
		// Colors given as an HTMLColor, a bare hex string or a java.awt.Color all come out as '#'
		// plus six lower-case hex digits, while a color name is passed through as is.
		assertEquals("color:#ff0000;", CSS.color(HTMLColor.RED));
		assertEquals("color:#ff0000;", CSS.color("ff0000"));
		assertEquals("color:red;", CSS.color("red"));
		assertEquals("color:#0000ff;", CSS.color(Color.BLUE));
		assertEquals("background-color:#00ff00;", CSS.bgColor("#00ff00"));
		assertEquals("font-size:12pt;", CSS.fontSize(12));
		assertEquals("font-size:2em;", CSS.fontSizeEm(2));
		assertEquals("width:50%;height:3px;", CSS.width("50%") + CSS.height("3px"));
		assertEquals("text-align:right;vertical-align:middle;", CSS.textAlign(Align.RIGHT) + CSS.verticalAlign(VAlign.MIDDLE));

		Span span = new Span().addStyle(CSS.BOLD + CSS.MONOSPACE).addStyle(CSS.color("red"));
		// addStyle appends each snippet, so bold, monospace and color parse back as three
		// declarations.
		assertEquals(3, CSSDeclaration.parse(span.getStyle()).size());
	}
}
