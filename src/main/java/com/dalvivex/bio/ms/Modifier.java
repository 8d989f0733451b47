/*
 * Represents a modification with a type, symbol, target and displaced flag. Occupancy is stored in
 * the inherited abundance field, so occupancy and abundance are the same value. The link type is
 * kept as one of the strings nlinked, olinked or other, which the convenience methods read and
 * write.
 */
package com.dalvivex.bio.ms;

/** 
 * A chemical modification applied to a protein. The modification may be displaced or occupancy may
 * be less than 100%, if so this is indicated.
 * */
public class Modifier extends BioMolecule {
	
	String mType;
	String mSymbol;
	String mApplyTo;
	Boolean mIsDisplaced;
	
	public Modifier() {
		super("untitled");
	}
	
	public String getType() { return mType; }
	public String getSymbol() { return mSymbol; }
	public Float getOccupancy() { return mAbundance; }
	public Boolean isDisplaced() { return mIsDisplaced; }
	public String toApplyTo() { return mApplyTo; }

	public Modifier setType(String type) { mType = type; return this; }
	public Modifier setSymbol(String symbol) { mSymbol = symbol; return this; }
	public Modifier setOccupancy(Float occupancy) { mAbundance = occupancy; return this; }
	public Modifier isDisplaced(Boolean displaced) { mIsDisplaced = displaced; return this; }
	public Modifier toApplyTo(String applyTo) { mApplyTo = applyTo; return this; }
	
	
	// Convenience Methods :-
	
	public Modifier isNLinked(boolean linked) { setType(linked ? "nlinked" : "other"); return this; }
	/**
	 * Passing false sets the type to other, replacing any link type already set, not only the one
	 * named.
	 */
	public Modifier isOLinked(boolean linked) { setType(linked ? "olinked" : "other"); return this; }
	public boolean isNLinked() { return getType() != null && getType().equals("nlinked"); }
	public boolean isOLinked() { return getType() != null && getType().equals("olinked"); }
	/**
	 * A null type also counts as other.
	 */
	public boolean isOther() { return getType() == null || getType().equals("other"); }
	
	
	@Override
	public Modifier clone(){
		// This class's own fields are copied onto the result after the parent clone.
		Modifier cloned = (Modifier) super.clone();
		
		cloned.setType(getType()).setSymbol(getSymbol()).setOccupancy(getOccupancy());
		cloned.isDisplaced(isDisplaced());
		cloned.toApplyTo(toApplyTo());
			
		return cloned;
	}

	@Override
	public String toString() {
		return Ms_Util.toString(this, 0.0);
	}
	
}
