package com.dalvivex.bio.ms;

/**
 * An inclusive range for the mass spectrometry classes; the minimum and maximum are the start
 * and end of the general range.
 */
public class Range<T extends Comparable<T>> extends com.dalvivex.math.Range<T> {
	/**
	 * The minimum becomes the start and the maximum the end. Their order is not checked here.
	 */
	public Range(T inMinimum, T inMaximum) {
		super();
		setStart(inMinimum);
		setEnd(inMaximum);
	}

	public T getMinimum() {
		return getStart();
	}

	public T getMaximum() {
		return getEnd();
	}
}
