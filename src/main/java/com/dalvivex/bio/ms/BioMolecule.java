/*
 * Extends Molecule with biochemical properties (isoelectric point and its Ka set, abundance,
 * extinction coefficient). It re-exposes the inherited mass setters so each returns this
 * BioMolecule for chaining. Masses can be set directly, copied from an OrganicMatter with
 * setMasses, or adjusted through the inherited add and remove. clearCalculatedProperties resets
 * the derived properties together, before the parent clears its own.
 */
package com.dalvivex.bio.ms;

import com.dalvivex.bio.Element;
import com.dalvivex.bio.KaSet;
import com.dalvivex.bio.Molecule;
import com.dalvivex.bio.OrganicMatter;
import com.dalvivex.xml.XMLNode;

import java.util.Map;

public class BioMolecule extends Molecule {
	
	protected Float mIsoelectricPoint;
	protected Float mAbundance;
	protected KaSet mIsoelectricPointKaSet;
	protected Integer mExtinctionCoeff;
	
	public BioMolecule(String name) {
		super(name);
	}
	
	/**
	 * Both masses go straight to the parent setters without being checked, so either may be null.
	 */
	public BioMolecule(String name, Double mono, Double avg) {
		super(name);
		setMonoisotopicMass(mono);
		setAverageMass(avg);
		// We want the organic mass field to be valid to 0
		setOrganicMass(0d);
	}
	
	public BioMolecule(String inName, Map<Element,Float> inElementalComposition) {
		super(inName, inElementalComposition);
    }
	
	public BioMolecule(XMLNode node) {
		super("untitled");
	}
	
	
	/**
	 * Reads the organic average mass from the inherited mMatter object; this class keeps no copy
	 * of it.
	 */
	public Double getOrganicMass() {
		return mMatter.getOrganicAverageMass();
	}
	
	public Float getIsoelectricPoint() {
		return mIsoelectricPoint;
	}
	
	public Float getAbundance() {
		return mAbundance;
	}
	
	public KaSet getIsoelectricPointKaSet() {
		return mIsoelectricPointKaSet;
	}
	
	public Integer getExtinctionCoeff() {
		return mExtinctionCoeff;
	}
	
	public BioMolecule setAbundance(Float abundance) {
		mAbundance = abundance;
		return this;
	}
	
	public BioMolecule setIsoelectricPoint(Float isoelectricPoint) {
		mIsoelectricPoint = isoelectricPoint;
		return this;
	}
	
	public BioMolecule setIsoelectricPointKaSet(KaSet isoelectricPointKaSet) {
		mIsoelectricPointKaSet = isoelectricPointKaSet;
		return this;
	}
	
	public BioMolecule setExtinctionCoeff(Integer extinctionCoeff) {
		mExtinctionCoeff = extinctionCoeff;
		return this;
	}
	
	@Override
	public BioMolecule setMonoisotopicMass(Double monoisotopicMass) {
		super.setMonoisotopicMass(monoisotopicMass);
		return this;
	}
	
	@Override
	public BioMolecule setAverageMass(Double averageMass) {
		super.setAverageMass(averageMass);
		return this;
	}
	
	public BioMolecule setOrganicMass(Double organicMass) {
		super.setOrganicAverageMass(organicMass);
		return this;
	}
	
	public BioMolecule setName(String name) {
		mName = name;
		return this;
	}
	
	public BioMolecule increMasses(OrganicMatter matter) {
		add(matter);
		return this;
	}
	
	public BioMolecule decreMasses(OrganicMatter matter) {
		remove(matter);
		return this;
	}
	
	/**
	 * Copies all three masses, organic included, from matter and overwrites the current values;
	 * matter must not be null.
	 */
	public BioMolecule setMasses(OrganicMatter matter) {
		setMonoisotopicMass(matter.getMonoisotopicMass());
		setAverageMass(matter.getAverageMass());
		setOrganicMass(matter.getOrganicAverageMass());
		return this;
	}
	
	/**
	 * The element is looked up by name through Element.valueOf, and count atoms of it are added to
	 * the inherited composition.
	 */
	public BioMolecule setElemental(String elementName, Float count) {
		addAtoms(Element.valueOf(elementName), count);
		return this;
	}
	
	@Override
	public void clearCalculatedProperties() {
		mIsoelectricPoint = null;
		mIsoelectricPointKaSet = null;
		mExtinctionCoeff = null;
		super.clearCalculatedProperties();
	}

}
