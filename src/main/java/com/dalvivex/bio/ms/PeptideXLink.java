/*
 * Records one cross-link between a donor and an acceptor residue, with chain ids, residue letters
 * and absolute positions. It is built either through the fluent setters or from an "XLink" XML
 * tag, and toXMLNode writes that same tag back. Both directions use the same attribute names.
 * Residues are single chars, with char 0 meaning unset, and positions are integers, with -1
 * meaning unset.
 */
package com.dalvivex.bio.ms;

import com.dalvivex.bio.seq.ProteinXLinkType;
import com.dalvivex.xml.XMLNode;
import com.dalvivex.xml.XMLTag;

/**
 * A cross-link from a donor residue to an acceptor residue. Chain ids hold the chain name (or
 * "open" for an unpaired bond); positions are absolute and -1 while unset.
 */
public class PeptideXLink {
	private ProteinXLinkType mType;
	private char    mDonorResidue;
	private char    mAcceptorResidue;
	private String  mDonorChainId;
	private String  mAcceptorChainId;
	private Integer mDonorPosition = -1;
	private Integer mAcceptorPosition = -1;
	private Protein mParentProtein;

	public PeptideXLink(ProteinXLinkType inType) {
		mType = inType;
	}

	/** Reads the tag written by toXMLNode. */
	public PeptideXLink(XMLNode inXML) {
		if (!inXML.getTagName().equals("XLink")) {
			throw new RuntimeException("Cannot construct a " + getClass().getSimpleName() + " from a " + inXML.getTagName() + " tag!");
		}

		// ProteinXLinkType.valueOf upper-cases the name and returns null for a missing or unknown
		// type.
		mType = ProteinXLinkType.valueOf(inXML.getAttributeValue("type"));
		mDonorChainId = inXML.getAttributeValue("donorChain");
		mAcceptorChainId = inXML.getAttributeValue("acceptorChain");
		// A missing or empty residue attribute becomes char 0, which toXMLNode then leaves out.
		mDonorResidue = toChar(inXML.getAttributeValue("donorResidue"));
		mAcceptorResidue = toChar(inXML.getAttributeValue("acceptorResidue"));
		// A missing or empty position becomes -1; non-numeric text throws NumberFormatException.
		mDonorPosition = toInt(inXML.getAttributeValue("donorPosition"));
		mAcceptorPosition = toInt(inXML.getAttributeValue("acceptorPosition"));
	}

	public ProteinXLinkType getType() {
		return mType;
	}

	public PeptideXLink setDonorResidue(char inValue) {
		mDonorResidue = inValue;
		return this;
	}

	public PeptideXLink setAcceptorResidue(char inValue) {
		mAcceptorResidue = inValue;
		return this;
	}

	public PeptideXLink setDonorChainId(String inValue) {
		mDonorChainId = inValue;
		return this;
	}

	public String getDonorChainId() {
		return mDonorChainId;
	}

	public PeptideXLink setAcceptorChainId(String inValue) {
		mAcceptorChainId = inValue;
		return this;
	}

	public String getAcceptorChainId() {
		return mAcceptorChainId;
	}

	public PeptideXLink setDonorPosition(Integer inValue) {
		mDonorPosition = inValue;
		return this;
	}

	public Integer getDonorPosition() {
		return mDonorPosition;
	}

	public PeptideXLink setAcceptorPosition(Integer inValue) {
		mAcceptorPosition = inValue;
		return this;
	}

	public Integer getAcceptorPosition() {
		return mAcceptorPosition;
	}

	public PeptideXLink setParentProtein(Protein inValue) {
		mParentProtein = inValue;
		return this;
	}

	public XMLNode toXMLNode() {
		XMLNode node = new XMLTag("XLink");
		if (mType != null) {
			// Writes the type's name, which valueOf maps back to the same type on reading.
			node.setAttribute("type", mType.getName());
		}
		setOptional(node, "donorChain", mDonorChainId);
		// Char 0 is turned into null so the attribute is omitted, and reading it back gives 0
		// again.
		setOptional(node, "donorResidue", mDonorResidue != 0 ? mDonorResidue : null);
		// -1 is not null, so an unset position is still written as "-1"; a position set to null is
		// omitted and reads back as -1.
		setOptional(node, "donorPosition", mDonorPosition);
		setOptional(node, "acceptorChain", mAcceptorChainId);
		setOptional(node, "acceptorResidue", mAcceptorResidue != 0 ? mAcceptorResidue : null);
		setOptional(node, "acceptorPosition", mAcceptorPosition);

		return node;
	}

	@Override
	public String toString() {
		// Example: a disulfide from C23 on chain A to C45 on chain B prints as "DISULFIDE
		// A:C23-B:C45"; a null chain id prints as "null".
		return mType + " " + mDonorChainId + ":" + mDonorResidue + mDonorPosition
				+ "-" + mAcceptorChainId + ":" + mAcceptorResidue + mAcceptorPosition;
	}

	private static void setOptional(XMLNode inNode, String inName, Object inValue) {
		if (inValue != null) {
			inNode.setAttribute(inName, inValue);
		}
	}

	private static char toChar(String inValue) {
		// Only the first character is kept.
		return (inValue != null && inValue.length() > 0 ? inValue.charAt(0) : 0);
	}

	private static Integer toInt(String inValue) {
		return (inValue != null && inValue.length() > 0 ? Integer.valueOf(inValue) : -1);
	}
}
