package com.dalvivex.bio.ms;

import com.dalvivex.bio.AminoAcidSet;
import com.dalvivex.bio.DigestFragment;
import com.dalvivex.bio.DigestSettings;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Turns the pieces between cleavage sites of one chain, pushed in order, into digest fragments:
 * each piece alone and joined with up to N earlier pieces, N being the missed-cleavage limit of
 * the settings. Positions are 1-based within the chain.
 */
public class SlidingWindow {
	private int mMaxMissed;
	/**
	 * This is the 1-based begin of the next piece, one past the end of the previous piece.
	 */
	private int mNextBegin = 1;
	// begin positions of the last pieces, oldest first
	private LinkedList<Integer> mHeldBegins = new LinkedList<Integer>();

	public SlidingWindow(String inPeptideId, AminoAcidSet inAASet, DigestSettings inSettings) {
		// Without settings no cleavage may be missed, so each piece comes out alone.
		mMaxMissed = (inSettings != null ? inSettings.getMaxMissedCleavages() : 0);
	}

	/**
	 * Takes the next piece and returns the fragments ending with it: for "AK", "B" with one missed
	 * cleavage allowed, pushing "B" gives 3-3 and 1-3 (one uncleaved site).
	 */
	public List<DigestFragment> push(String inFragment) {
		List<DigestFragment> fragments = new ArrayList<DigestFragment>();
		// A null or empty piece yields nothing and does not advance the position.
		if (null == inFragment || inFragment.isEmpty()) {
			return fragments;
		}

		int begin = mNextBegin;
		int end = begin + inFragment.length() - 1;
		mNextBegin = end + 1;

		fragments.add(new DigestFragment(begin, end, 0));
		int uncleaved = 0;
		// Walks from the newest held begin, so uncleaved counts 1, 2, ... For example, with limit
		// 2 and pieces of length 3, 2 and 4, the third push gives 6-9, 4-9 (1) and 1-9 (2).
		for (int i = mHeldBegins.size() - 1; i >= 0; i--) {
			fragments.add(new DigestFragment(mHeldBegins.get(i), end, ++uncleaved));
		}

		mHeldBegins.addLast(begin);
		// Keeps at most mMaxMissed begins; with a limit of 0 none are held.
		while (mHeldBegins.size() > mMaxMissed) {
			mHeldBegins.removeFirst();
		}

		return fragments;
	}

	/** Takes the last piece of the chain and resets the window. */
	public List<DigestFragment> lastPush(String inFragment) {
		List<DigestFragment> fragments = push(inFragment);
		// Resets the window so the next chain starts at position 1 with nothing held.
		mHeldBegins.clear();
		mNextBegin = 1;
		return fragments;
	}
}
