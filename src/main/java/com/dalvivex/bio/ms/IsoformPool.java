/*
 * Holds a list of Protein isoforms together with an add-on start and length, both defaulting to 0.
 * The list may be replaced or set to null. The add methods recreate the list when it is null, and
 * clear ignores a null list. clone gives the copy its own list of cloned proteins.
 */
package com.dalvivex.bio.ms;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class IsoformPool implements Cloneable {

	private List<Protein> mPond = new ArrayList<Protein>();

	private Integer mAddonStart = 0;
	private Integer mAddonLen = 0;

	public Integer getAddOnStart() {
		return mAddonStart;
	}

	public Integer getAddonLen() {
		return mAddonLen;
	}

	public List<Protein> getIsoforms() {
		return mPond;
	}

	public IsoformPool setAddonStart(Integer addonStart) {
		mAddonStart = addonStart;
		return this;
	}

	public IsoformPool setAddonLen(Integer addonLen) {
		mAddonLen = addonLen;
		return this;
	}

	/**
	 * Keeps the given list itself, not a copy, and returns it.
	 */
	public List<Protein> setIsoforms(List<Protein> isoforms) {
		return mPond = isoforms;
	}

	public Protein addIsoform(Protein isoform) {
		if (mPond == null)
			mPond = new ArrayList<Protein>();
		mPond.add(isoform);
		return isoform;
	}

	public Collection<Protein> addIsoform(Collection<Protein> isoforms) {
		if (mPond == null)
			mPond = new ArrayList<Protein>();
		mPond.addAll(isoforms);
		return isoforms;
	}

	public IsoformPool clear() {
		if (mPond != null)
			mPond.clear();
		return this;
	}

	/**
	 * Equal when the isoform lists, add-on lengths and add-on starts all match under Util.equals.
	 */
	public boolean equals(IsoformPool other) {
		return Util.equals(getIsoforms(), other.getIsoforms()) && Util.equals(getAddonLen(), other.getAddonLen())
				&& Util.equals(getAddOnStart(), other.getAddOnStart());
	}

	@Override
	public IsoformPool clone() {
		IsoformPool cloned = null;
		try {
			cloned = (IsoformPool) super.clone();

			// the shallow copy shares the list, so give the clone its own
			cloned.mPond = new ArrayList<Protein>();
			if (Util.isSet(mPond)) {
				// Each protein is cloned, then its monoisotopic and average masses are written
				// onto the clone explicitly.
				for (Protein p : mPond)
					cloned.addIsoform(p.clone()).setMonoisotopicMass(p.getMonoisotopicMass())
							.setAverageMass(p.getAverageMass());
			}

		} catch (CloneNotSupportedException e) {
		}
		return cloned;
	}

}
