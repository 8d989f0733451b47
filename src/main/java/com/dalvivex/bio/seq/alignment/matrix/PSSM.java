package com.dalvivex.bio.seq.alignment.matrix;

import com.dalvivex.bio.AminoAcid;
import com.dalvivex.bio.AminoAcidFreqTable;
import com.dalvivex.bio.seq.PositionalFrequencyMatrix;
import com.dalvivex.bio.seq.Protein;
import com.dalvivex.bio.seq.alignment.MultipleSequenceAlignment;
import com.dalvivex.util.StringBuilderPlus;
import com.dalvivex.util.StringUtil;
import com.dalvivex.util.collection.SparseMatrix;
import com.dalvivex.xml.XMLTag;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * A position-specific scoring matrix, aka profile or weight matrix, representing the relative likelihood of a
 * particular residue occurring at a specific position in a set of sequences.
 *
 * <h2>Sample PSSM file</h2>
 * <pre class="brush: xml;">
 * &lt;PSSM&gt;
 *      &lt;Residues&gt;ACDEFGHIKLMNPQRSTVWY&lt;/Residues&gt;
 *      &lt;MatrixRow position="1"&gt;0.26 0.27 0.28 0.27 0.30 0.26 0.34 0.27 0.27 0.25 0.30 0.28 0.25 0.27 0.24 0.28 0.24 0.30 0.32 0.26&lt;/MatrixRow&gt;
 *      &lt;MatrixRow position="2"&gt;0.46 0.45 0.45 0.44 0.45 0.46 0.46 0.45 0.45 0.47 0.49 0.44 0.47 0.45 0.45 0.46 0.46 0.46 0.46 0.48&lt;/MatrixRow&gt;
 *      ...
 * &lt;/PSSM&gt;
 * </pre>
 */
public class PSSM
{
    /** the name of the PSSM */
    private String mName;

    /** the position-specific scoring matrix */
    private SparseMatrix<Integer, Character, Float> mMatrix = new SparseMatrix<Integer, Character, Float>();
    
    /** the default score to be assigned for any character not in the matrix */
    private float mDefaultScore = 0f;

    /** XML constants */
    private static final String XML_PSSM = "PSSM";
    private static final String XML_NAME_ATT = "name";
    private static final String XML_RESIDUES = "Residues";
    private static final String XML_MATRIX_ROW = "MatrixRow";
    private static final String XML_POSITION_ATT = "position";
    
    /**
     * Constructs a PSSM from a multiple sequence alignment using the known frequencies for the occurrence
     * of each amino acid.
     * 
     * @param inMSA            the alignmment for which to calculate the PSSM
     * @param inBackgroundAAFreq    the known frequency of each amino acid
     */
    public PSSM(MultipleSequenceAlignment<Protein> inMSA, AminoAcidFreqTable inBackgroundAAFreq)
    {
        PositionalFrequencyMatrix<Protein> freqMatrix = inMSA.getPositionFreqMatrix();
        // With no frequency matrix mMatrix stays empty: length() reports 0 and every score is 0.
        if(freqMatrix != null)
        {
            // The pseudocount total grows with the square root of the sequence count, so 16
            // sequences give 4 pseudocounts and 100 give 10.
            float totalPseudocounts = (float)Math.sqrt(inMSA.size());
            
            Map<Character, Float> backgroundResidueFreqMap = new HashMap<Character, Float>(30);
            if(inBackgroundAAFreq != null)
            {
                for(AminoAcid aa : inBackgroundAAFreq.keySet())
                {
                    backgroundResidueFreqMap.put(aa.getOneLetterCode(), inBackgroundAAFreq.get(aa));
                }
            }
            else
            {
                // set a default background frequency value for each residue in the frequency matrix
                for(Character residue : freqMatrix.getResidueKeys())
                {
                    // Without a background table every residue is weighted 1, so each residue's
                    // pseudocount share equals the full pseudocount total.
                    backgroundResidueFreqMap.put(residue, 1f);
                }
            }
            
            mMatrix = new SparseMatrix<Integer, Character, Float>();
            List<Character> residues = new ArrayList<Character>(freqMatrix.getResidueKeys());
            // Sorting fixes the order in which residues are put into the matrix, independent of
            // the key set's iteration order.
            Collections.sort(residues);
            
            for(Character residue : residues)
            {
                for(Integer position : freqMatrix.getPositionKeys())
                {
                    Float bgFreq = backgroundResidueFreqMap.get(residue);
                    // A missing or zero background would give the residue no pseudocount share at
                    // all, so every residue gets at least a small one.
                    if(null == bgFreq || 0f == bgFreq.floatValue())
                    {
                        // assign a very tiny frequency instead of a missing or zero one
                        bgFreq = .0001f;
                    }
                    
                    // Observed count plus this residue's share of the pseudocounts, divided by
                    // sequences plus pseudocounts, then scaled by 10. With a count of 6 of 16
                    // sequences and a background of 0.05, this is (6 + 4*0.05)/(16 + 4) = 0.31,
                    // stored as 3.1.
                    float weightedScore = (freqMatrix.getCount(residue, position) + totalPseudocounts * bgFreq) / (inMSA.size() + totalPseudocounts);
                    mMatrix.put(position, residue, weightedScore * 10);
                }
            }
        }
    }
    
    /**
     * Constructs a PSSM from the specified XML tag.
     *
     * @param inXMLTag  the XML to construct the PSSM
     */
    public PSSM(XMLTag inXMLTag)
    {
        inXMLTag.verifyTagName(XML_PSSM);

        setName(inXMLTag.getAttributeValue(XML_NAME_ATT));

        XMLTag residuesTag = (XMLTag) inXMLTag.getRequiredSubtagByName(XML_RESIDUES);
        List<Character> residues = new ArrayList<Character>(30);
        // Each character of the Residues content is one column, kept in document order.
        for(char residue : residuesTag.getContent().toCharArray())
        {
            residues.add(residue);
        }

        mMatrix = new SparseMatrix<Integer, Character, Float>();

        List<XMLTag> matrixRowTags = inXMLTag.getSubtagsByName(XML_MATRIX_ROW);
        for(XMLTag matrixRowTag : matrixRowTags)
        {
            // Every MatrixRow needs an integer position attribute; parseInt throws
            // NumberFormatException otherwise.
            int position = Integer.parseInt(matrixRowTag.getAttributeValue(XML_POSITION_ATT));
            // The i-th value belongs to the i-th character of Residues. A row with fewer values
            // than residues throws ArrayIndexOutOfBoundsException, and extra values are ignored.
            String[] values = matrixRowTag.getContent().split("\\s+");
            int i = 0;
            for(Character residue : residues)
            {
                mMatrix.put(position, residue, Float.parseFloat(values[i++]));
            }
    	}
    }
    
    /**
     * Get the score for the specified character at the given position.
     * 
     * @param inPosition    the position
     * @param inResidue     the residue
     * 
     * @return  the scoring for the specified position and residue
     */
    public float score(int inPosition, char inResidue)
    {
        Float score = mMatrix.get(inPosition, inResidue);
        // Any position or residue not in the matrix scores mDefaultScore, which is 0.
        return score != null ? score : mDefaultScore;
    }
    
    /**
     * Returns a text-based representation of the score for each member of the given collection of
     * sequences.
     * 
     * @param inSeqs    the set of seqs to score
     * @return          the text-based representation of the scoring
     */
    public String showScoring(Collection<Protein> inSeqs)
    {
        StringBuilderPlus buffer = new StringBuilderPlus();
        
        for(Integer position : mMatrix.rowKeySet())
        {
            buffer.append(String.format("%3d. ", position));
            
            for(Protein seq : inSeqs)
            {
                // Positions are 1-based, so position 1 reads the first character. Every sequence
                // must be at least as long as the highest position, or charAt throws.
                char residue = seq.getSequence().charAt(position-1);
                buffer.append(String.format("%c %.1f   ", residue, score(position, residue)));
            }
            
            buffer.appendln();
        }
        
        return buffer.toString();
    }
    
    /**
     * Returns the name of the PSSM.
     * 
     * @return  the name of the PSSM
     */
    public String getName()
    {
        return mName;
    }
    
    /**
     * Sets the name of the PSSM.
     * 
     * @param inValue   the name of the PSSM
     * @return          a reference to this object to facilitate command chaining
     */
    public PSSM setName(String inValue)
    {
        mName = inValue;
        return this;
    }
    
    /**
     * Returns the length of the PSSM.
     * 
     * @return  the length of the PSSM
     */
    public int length()
    {
    	int length = 0;
    	if(mMatrix != null)
    	{
	        // This is the highest position, not the number of rows. Positions 1, 2 and 7 give a
	        // length of 7.
	        List<Integer> positions = new ArrayList<Integer>(mMatrix.rowKeySet());
	        Collections.sort(positions);
	
	        if(!positions.isEmpty())
	        {
	            length = positions.get(positions.size()-1);
	        }
    	}
        return length;
    }
    
    /**
     * Returns the XML-based represented of the PSSM.
     * 
     * @return  the XML-based represented of the PSSM
     */
    public XMLTag toXMLTag()
    {
        XMLTag rootTag = new XMLTag(XML_PSSM);
        
        // The name attribute is written only when a name is set.
        if(StringUtil.isSet(getName()))
        {
            rootTag.setAttribute(XML_NAME_ATT, getName());
        }
        
        // The same column set orders both the Residues content and every row, so each value lines
        // up with its residue when read back by the XML constructor.
        Set<Character> residues = mMatrix.colKeySet();
        rootTag.addSubtag(new XMLTag(XML_RESIDUES).setContent(StringUtil.join(residues, "")));
        
        for(Integer position : mMatrix.rowKeySet())
        {
            XMLTag matrixRowTag = new XMLTag(XML_MATRIX_ROW);
            matrixRowTag.setAttribute(XML_POSITION_ATT, position);
            
            StringBuilderPlus buffer = new StringBuilderPlus().setDelimiter(" ");
            Map<Character, Float> rowMap = mMatrix.getRow(position);
            for(Character residue : residues)
            {
                Float value = rowMap.get(residue);
                // Values are written with two decimals and a decimal point whatever the default
                // locale, so 3.14159 is read back as 3.14.
                buffer.delimitedAppend(String.format(Locale.ROOT, "%.2f", value));
            }
            
            matrixRowTag.setContent(buffer);
            
            rootTag.addSubtag(matrixRowTag);
        }
        
        return rootTag;
    }
}
