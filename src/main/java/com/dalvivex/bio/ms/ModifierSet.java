/*
 * Groups modifiers applied at a location, with an up-to bound, as one BioMolecule. The list starts
 * empty; setModifier replaces it with a single entry, and addModifier appends. Clone deep-copies
 * the list by cloning each modifier, and SORT_SIZE_ASC orders sets by how many modifiers they
 * hold.
 */
package com.dalvivex.bio.ms;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class ModifierSet extends BioMolecule {

	public static Comparator<ModifierSet> SORT_SIZE_ASC = new SortBySize();

	private Integer mLocation;
	private Integer mUpto;
	private List<Modifier> mModifiers = new ArrayList<Modifier>();

	public ModifierSet() {
		super("untitled");
	}

	public Integer getLocation() {
		return mLocation;
	}

	public Integer getUpTo() {
		return mUpto;
	}

	public List<Modifier> getModifiers() {
		return mModifiers;
	}

	/**
	 * @return the modifier at the index specified (which begins at 0), or null if that entry is null.
	 */
	public Modifier getModifier(int i) {
		// An index outside the list throws from List.get rather than returning null.
		return mModifiers.get(i) != null ? getModifiers().get(i) : null;
	}

	public ModifierSet setLocation(int location) {
		mLocation = location;
		return this;
	}

	public ModifierSet setUpTo(int upTo) {
		mUpto = upTo;
		return this;
	}

	public ModifierSet setModifier(Modifier modifier) {
		getModifiers().clear();
		getModifiers().add(modifier);
		return this;
	}

	public Modifier addModifier(Modifier modifier) {
		getModifiers().add(modifier);
		return modifier;
	}

	@Override
	public ModifierSet clone() {
		// A new list of modifier clones replaces whatever list the parent clone left, so edits to
		// the copy's modifiers do not reach this set.
		ModifierSet cloned = (ModifierSet) super.clone();

		cloned.mModifiers = new ArrayList<Modifier>();
		for (Modifier mod : getModifiers())
			cloned.addModifier(mod.clone());

		return cloned;
	}

	@Override
	public String toString() {
		return Ms_Util.toString(this);
	}

	/** A comparator by size of modifier set. */
	public static class SortBySize implements Comparator<ModifierSet> {

		@Override
		public int compare(ModifierSet o1, ModifierSet o2) {
			// Sizes are compared as doubles; for example, 2 and 3 modifiers give a negative
			// result, which puts the smaller set first.
			return Double.compare(o1.getModifiers().size(), o2.getModifiers().size());
		}
	}

}
