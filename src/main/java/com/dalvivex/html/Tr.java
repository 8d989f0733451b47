package com.dalvivex.html;

/**
 * Table row.
 */
public class Tr extends HTMLTagWithCoreEvents
{
	public Tr() {
		super(HTML.TR);
	}

	/**
	 * Appends a new empty cell and returns it.
	 */
	public Td addCell() {
		// Cells are appended in call order and returned so the caller can add attributes.
		Td cell = new Td();
		addSubtag(cell);
		return cell;
	}

	public Td addCell(String inContent) {
		Td cell = new Td(inContent);
		addSubtag(cell);
		return cell;
	}
}
