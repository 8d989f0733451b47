/*
 * Checks the HTML tag builders: fluent setters that return the tag, add methods that create and
 * attach children, attribute values read back as text, and rendering of a tag tree to escaped
 * HTML. Tables are built from sections, rows and columns, and cells hold form controls. A Select
 * tracks which option is selected, and a whole HTMLDoc is written to a Writer with its doctype.
 */
package com.dalvivex.html;

import com.dalvivex.css.CSS;
import com.dalvivex.html.attribute.Align;
import com.dalvivex.html.attribute.HTMLColor;
import com.dalvivex.html.attribute.VAlign;
import org.junit.jupiter.api.Test;

import java.awt.Color;
import java.io.StringWriter;
import java.util.List;

import static org.junit.jupiter.api.Assertions.*;

class HtmlTest
{
	@Test
	void tableWithSectionsRowsAndCols() {
		Table table = new Table().setCellPadding(2).setCellSpacing(0).setBorder(1)
			.setBackgroundColor(Color.RED).setWidth("100%");
		table.addTHead().addRow().addCell("h");
		TBody body = table.addTBody().setChar('.').setCharOffset(2).setAlign(Align.RIGHT).setVAlign(VAlign.TOP);
		Tr first = body.addRow();
		body.addRow(new Tr());
		Tr direct = table.addRow();
		table.addColgroup().addSubtag(new Col());
		Col col = table.addCol();

		// getRows gathers the head row, the two body rows and the row added directly to the table,
		// in that order, so four.
		List<Tr> rows = table.getRows();
		assertEquals(4, rows.size());
		assertSame(first, rows.get(1));
		assertSame(direct, rows.get(3));
		assertEquals(2, body.getRows().size());
		// getCols returns only the col added directly, not the one inside the colgroup.
		assertEquals(List.of(col), table.getCols());
		assertEquals("2", table.getAttributeValue("cellpadding"));
		// A java.awt.Color attribute is written as '#' and six lower-case hex digits.
		assertEquals("#ff0000", table.getAttributeValue("bgcolor"));
		assertEquals("100%", table.getAttributeValue("width"));
		// a char must stay a char, not its code
		assertEquals(".", body.getAttributeValue("char"));
		assertEquals("2", body.getAttributeValue("charoff"));
		assertEquals("right", body.getAttributeValue("align"));
		assertEquals("top", body.getAttributeValue("valign"));
	}

	@Test
	void cellsSpansAndFormControls() {
		Td td = new Td("Name", Align.CENTER).setColSpan(2).setRowSpan(3).setVAlign(VAlign.MIDDLE)
			.setBackgroundColor(HTMLColor.RED).setWidth(50).setTitle("t");
		td.br().nbsp(2);
		td.addTextInput("user", "bob");
		td.addCheckbox("c", "1", true);
		td.addRadio("r", "x");
		td.addSelect("s");
		Textarea area = td.addTextarea("note", "hi");
		assertEquals("2", td.getColSpan());
		assertEquals("3", td.getRowSpan());
		assertEquals("#ff0000", td.getBackgroundColor());
		assertEquals("center", td.getAttributeValue("align"));
		assertEquals("middle", td.getAttributeValue("valign"));
		// The first child is a plain HTMLTag, followed by one child of each control's own class in
		// the order they were added.
		List<HTMLTag> kids = td.getSubtags();
		assertEquals(List.of(HTMLTag.class, InputText.class, InputCheckbox.class, InputRadio.class, Select.class, Textarea.class),
			kids.stream().map(Object::getClass).toList());
		assertEquals("bob", kids.get(1).getAttributeValue("value"));
		assertTrue(kids.get(2).hasAttribute("checked"));
		// addRadio without a checked flag leaves the checked attribute off.
		assertFalse(kids.get(3).hasAttribute("checked"));
		assertEquals("hi", area.getContent());
		assertEquals("note", area.getName());

		Span span = new Span("x");
		Link link = span.addLink("u", "go");
		assertEquals("u", link.getURL());
		assertEquals("g", span.addSelect("s2").addOptGroup("g").getAttributeValue("label"));
		// empty map, optgroup and colgroup are closed, as HTML needs
		assertEquals("<optgroup label=\"g\"></optgroup>", new OptGroup("g").toHTML());
		assertEquals("<map></map>", new ImageMap().toHTML());
		assertEquals("<colgroup></colgroup>", new Colgroup().toHTML());
	}

	@Test
	void selectRemembersItsValue() {
		// The selected value can be set before any options exist; addOption marks an option
		// selected when its value matches, so option two is selected as it is created.
		Select sel = new Select("n").setSelectedValue("2");
		Option one = sel.addOption("one", 1);
		Option two = sel.addOption("two", 2);
		Option three = sel.addOption("Three");
		// The cast picks the overload taking an Object value; a null value falls back to the
		// label, as the one-argument addOption does.
		Option nullValue = sel.addOption("four", (Object) null);
		assertFalse(one.hasAttribute("selected"));
		assertTrue(two.hasAttribute("selected"));
		assertEquals("Three", three.getValue());
		assertEquals("four", nullValue.getValue());

		// Changing the value moves the selected attribute: it is removed from the old option and
		// set on the new one.
		sel.setSelectedValue("Three");
		assertFalse(two.hasAttribute("selected"));
		assertTrue(three.hasAttribute("selected"));
		sel.setIsMultiple(true).setSize(4).setDisabled(true);
		assertTrue(sel.isMultiple() && sel.isDisabled());
		assertEquals("4", sel.getSize());
	}

	@Test
	void rendersEscapedTreeAndDocument() {
		Td td = new Td("a < b & \"c\"").setTitle("it's &apos;");
		td.br().nbsp(1);
		td.addContent("z");
		td.addScript();
		td.addTextarea();
		// Text and attribute values are escaped, so the &apos; already in the title becomes
		// &amp;apos;. nbsp(1) emits one &nbsp;, and empty script and textarea keep their closing
		// tags.
		assertEquals("<td title=\"it's &amp;apos;\">a &lt; b &amp; &quot;c&quot;<br/>&nbsp;z"
			+ "<script></script><textarea></textarea></td>", td.toHTML());

		Link link = new Link("a?x=1&y=2", "go");
		// Changing the clone's content and class leaves the original unchanged, and content is
		// escaped, so the entity reference is written as &amp;#8226;.
		Link copy = link.clone();
		copy.setContent("&#8226; " + copy.getContent());
		copy.addClass("m");
		assertEquals("<a href=\"a?x=1&amp;y=2\">go</a>", link.toHTML());
		assertEquals("<a href=\"a?x=1&amp;y=2\" class=\"m\">&amp;#8226; go</a>", copy.toHTML());

		HTMLDoc doc = new HTMLDoc();
		HTML html = (HTML) doc.getRootNode();
		Body body = html.getBody().addStyle(CSS.textAlign(Align.CENTER));
		// setAction(null) and the null hidden value leave those attributes out of the output.
		Form form = body.addDiv().addForm().setId("f").setMethod("POST").setAction(null);
		form.addHiddenInput("STATE", null);
		form.addTable().addRow().addCell().addTextInput("u", "").setValue("<me>");
		StringWriter out = new StringWriter();
		assertDoesNotThrow(() -> doc.toHTML(out));
		// The doctype and a trailing newline wrap the root html tag, and the input value is
		// escaped.
		assertEquals("<!DOCTYPE html>\n<html><body style=\"text-align:center;\"><div><form id=\"f\" method=\"POST\">"
			+ "<input type=\"hidden\" name=\"STATE\"/><table><tr><td><input type=\"text\" name=\"u\" value=\"&lt;me&gt;\"/>"
			+ "</td></tr></table></form></div></body></html>\n", out.toString());
	}
}
