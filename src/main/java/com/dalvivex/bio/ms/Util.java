/*
 * Static helpers for null-tolerant collection edits, emptiness checks, number formatting, clamping
 * and text splitting. Many treat null input as empty or absent rather than throwing.
 */
package com.dalvivex.bio.ms;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;


public class Util
{
	public static final String NULL = "Null";


	// alpha string used as an array to convert integers to their corresponding character equivelant (e.g. 2 > B)
	public final static String alpha_str = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz";


	/**
	 * Skips a null item or group and returns the group for chaining, whereas add returns the item.
	 */
	public static <T> Collection<T> append(Collection<T> group, T item)
	{
		if (item != null && group != null)
			group.add(item);
		return group;
	}

	public static <T> T add(Collection<T> group, T item)
	{
		if (item != null && group != null)
			group.add(item);
		return item;
	}



	public static <T> Collection<T> append(Collection<T> group, Collection<T> items)
	{
		if (items != null && group != null)
			group.addAll(items);

		return group;
	}



	// whole numbers are returned unformatted
	public static String d2s(Double x, int deci_min, int deci_max)
	{
		// test for whole number
		if (Math.floor(x) == x)
			return x.toString();

		else
		{
			// Non-whole values use the default locale's format, rounding half up within deci_min
			// to deci_max digits: 2.5 with (2, 3) gives "2.50" and 1.23456 gives "1.235"; a whole
			// 3.0 gives "3.0".
			NumberFormat df = DecimalFormat.getInstance();
			df.setMinimumFractionDigits(deci_min);
			df.setMaximumFractionDigits(deci_max);
			df.setRoundingMode(RoundingMode.HALF_UP);
			return df.format(x);
		}
	}



	public static String d2s(Double x, int deci)
	{
		return d2s(x, deci, deci);
	}



	/**
	 * Clamps x into the range: bound(1, 10, 12) gives 10; low is tested first.
	 */
	public static int bound(int low, int high, int x)
	{
		if (x < low)
			return low;
		else if (x > high)
			return high;
		else
			return x;
	}




	/**
	 * Anything Integer.parseInt rejects, including null, blanks and values beyond int range, gives
	 * false.
	 */
	public static boolean isInteger(String text)
	{
		try
		{
			Integer.parseInt(text);
			return true;
		}
		catch (NumberFormatException nfe)
		{
			return false;
		}
	}



	/**
	 * Equals amplitude at time 0 and tends to amplitude/damping when rate is negative: amplitude
	 * 10, damping 2, rate -1, time 1 gives 5*e^-1+5, about 6.84.
	 */
	public static double calcAL(double amplitude, double damping, double rate, double time)
	{
		return (amplitude - (amplitude / damping)) * Math.exp(rate * time * time) + (amplitude / damping);
	}




	public static boolean isSet(String value)
	{
		// Whitespace-only text counts as unset.
		return (value != null && !value.trim().isEmpty());
	}



	public static boolean isSet(Boolean value)
	{
		return (value != null && value == true);
	}



	public static <T> boolean isSet(Collection<T> value)
	{
		return (value != null && value.size() > 0);
	}



	public static <T> boolean isSet(List<T> value)
	{
		return (value != null && value.size() > 0);
	}



	public static <T> boolean isSet(T[] value)
	{
		return (value != null && value.length > 0);
	}



	public static <K, T> boolean isSet(Map<K, T> value)
	{
		return (value != null && value.size() > 0);
	}



	public static boolean isSet(Peptide value)
	{
		return (value != null && isSet(value.getSequence()));
	}



	public static boolean isSet(Range<Integer> value)
	{
		// A single-point range, maximum equal to minimum, counts as set.
		return (value != null) && (value.getMaximum() >= value.getMinimum());
	}




	public static String num2alpha(int number)
	{
		// Maps 1 to "A", 26 to "Z", 27 to "a"; 52 and above give "!".
		return (number < 52 ? alpha_str.substring(number-1, number) : "!");
	}


	public static <T> boolean equals(T first, T second)
	{
		return (first == null ? second == null : first.equals(second));
	}



	public static <T> boolean equals(List<T> first, List<T> second)
	{
		return (first == null && second == null) || (first != null && second != null && first.equals(second));
	}


	public static boolean match(String text, String regex)
	{
		return (text != null && regex != null ? text.matches(regex) : false);
	}





	public static String postToken(String text, String token)
	{
		// Keeps the token: ("ab:cd", ":") gives ":cd"; null when either is blank or the token is
		// absent.
		return (Util.isSet(text) && Util.isSet(token) && text.indexOf(token) >= 0 ? text.substring(text.indexOf(token), text.length()) : null);
	}


	public static String preToken(String text, String token)
	{
		// ("ab:cd", ":") gives "ab"; the text comes back unchanged when the token is blank or
		// absent.
		return (Util.isSet(text) && Util.isSet(token) && text.indexOf(token) >= 0 ? text.substring(0, text.indexOf(token)) : text);
	}




	public static <T> T front(Collection<T> items)
	{
		// First element in iteration order; null for a null or empty collection.
		if (Util.isSet(items))
		{
			for (T item : items)
				return item;
		}

		return null;
	}



	public static <T> T back(Collection<T> items)
	{
		T item = null;

		if (Util.isSet(items))
		{
			for (T thisItem : items)
				item = thisItem;
		}

		return item;
	}



	public static <T> T front(T[] items)
	{
		if (Util.isSet(items))
		{
			for (T item : items)
				return item;
		}

		return null;
	}



	public static <T> T back(T[] items)
	{
		T item = null;

		for (T thisItem : items)
			item = thisItem;

		return item;
	}


	// get the front & back of primitive character array
	public static char front(char[] chars)
	{
		// An empty array gives the char value 0.
		for (char c : chars)
			return c;

		return 0;
	}



	public static char back(char[] chars)
	{
		char c = 0;

		for (char thisChar : chars)
			c = thisChar;

		return c;
	}





	// return a string of all elements in collection separated by delimiter
	public static String toString(Collection items, String delimiter)
	{
		// The delimiter goes only between items: 1, 2, 3 with ", " gives "1, 2, 3".
		StringBuffer buf = new StringBuffer();

		for (Object obj : items)
		{
			if (buf.length() > 0)
				buf.append(delimiter);

			buf.append(obj.toString());
		}

		return buf.toString();
	}



	// return a string of all elements in array separated by delimiter
	public static <T> String toString(T[] items, String delimiter)
	{
		StringBuffer buf = new StringBuffer();

		for (T obj : items)
		{
			if (buf.length() > 0)
				buf.append(delimiter);

			buf.append(obj.toString());
		}

		return buf.toString();
	}
}
