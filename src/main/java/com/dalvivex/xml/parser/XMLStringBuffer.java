/*
 * Collects parser characters in a char array that starts at 256 slots and grows when needed, with
 * mLength marking how much of the array is content. append and prepend reserve room through
 * ensureCapacity before copying. clear and setLength only move the length.
 */
package com.dalvivex.xml.parser;

/**
 * A growable character buffer for the parser.
 */
public class XMLStringBuffer
{
	private char[] mChars = new char[256];
	private int mLength;

	public XMLStringBuffer()
	{
	}

	public XMLStringBuffer append(char inChar)
	{
		ensureCapacity(mLength + 1);
		mChars[mLength++] = inChar;
		return this;
	}

	public XMLStringBuffer append(String inString)
	{
		ensureCapacity(mLength + inString.length());
		inString.getChars(0, inString.length(), mChars, mLength);
		mLength += inString.length();
		return this;
	}

	public XMLStringBuffer prepend(String inString)
	{
		int n = inString.length();
		ensureCapacity(mLength + n);
		// Shifts the existing content right by n before writing the prefix at the front;
		// System.arraycopy handles the overlapping ranges.
		System.arraycopy(mChars, 0, mChars, n, mLength);
		inString.getChars(0, n, mChars, 0);
		mLength += n;
		return this;
	}

	public void clear()
	{
		mLength = 0;
	}

	public int length()
	{
		return mLength;
	}

	/** Truncates the content to the given length. */
	public void setLength(int inLength)
	{
		mLength = inLength;
	}

	/** Returns the internal array; chars 0 to length() - 1 are the content. */
	public char[] getCharArray()
	{
		// Growth swaps in a new array, so an array taken from here no longer sees text added by a
		// later append that grows the buffer.
		return mChars;
	}

	public boolean hasNonwhitespaceContent()
	{
		for (int i = 0; i < mLength; i++)
		{
			if (!Character.isWhitespace(mChars[i]))
			{
				return true;
			}
		}
		return false;
	}

	@Override
	public String toString()
	{
		return new String(mChars, 0, mLength);
	}

	private void ensureCapacity(int inCapacity)
	{
		if (inCapacity > mChars.length)
		{
			// Growth at least doubles the array: at length 250 with 256 slots, appending 20 chars
			// allocates max(270, 512) = 512.
			char[] chars = new char[Math.max(inCapacity, mChars.length * 2)];
			System.arraycopy(mChars, 0, chars, 0, mLength);
			mChars = chars;
		}
	}
}
