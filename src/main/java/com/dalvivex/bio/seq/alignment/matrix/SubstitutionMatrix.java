package com.dalvivex.bio.seq.alignment.matrix;

import com.dalvivex.exception.ProgrammingException;
import com.dalvivex.util.StringBuilderPlus;
import com.dalvivex.util.StringUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * A symmetric scoring matrix used to score an alignment (ie, for each pair of residues in two seqs) and, hence,
 * to compare sequences.
 */
public class SubstitutionMatrix
{
    /** the name of the substitution matrix */
    private String mName;
    
    /** the substitution matrix data, stored as [row] [col]; volatile, as it is read without the lock */
    private volatile float[][] mMatrix;

    /** the list of ordered residues corresponding to the matrix rows/columns */
    private List<Character> mOrderedResidues;
    
    /** a lookup that maps a character to its corresponding matrix index; volatile, as for mMatrix */
    private volatile int[] mResidueIndexLookup;
    
    /** a cached String representation of the matrix */
    private String mToStringCache;
    
    /** a Pattern used to determine if a string contains a number */
    private static Pattern sNumPattern = Pattern.compile("\\d+");
    
    /** 
     * A Hash Map of the unique SubstitutionMatrix instance for each supported substition matrix name.
     * The Hash Map facilitates easy lookups. 
     */
    private static Map<String, SubstitutionMatrix> sInstanceMap = new HashMap<String, SubstitutionMatrix>();
    
    /**
     * Creates a substitution matrix with the specified name.
     *
     * @param inName    the name of the substitution matrix
     */
    private SubstitutionMatrix(String inName)
    {
    	mName = inName;
    	// This put works during class loading only because sInstanceMap is declared above the
    	// static instances. Moving those fields above it would leave the map null here. A second
    	// instance with the same name replaces the first in the map.
    	sInstanceMap.put(mName, this);
    }
    
    /**
     * Creates a substitution matrix with the specified name using the specified reader.
     * 
     * @param inName    the name of the substitution matrix
     * @param inReader	the reader
     * 
     * @throws IOException	if any reading error occurs
     */
    private SubstitutionMatrix(String inName, BufferedReader inReader) throws IOException
    {
    	this(inName);
    	readMatrixData(inReader);
    }
    
    /**
     * Returns the name of the substitution matrix.
     * 
     * @return the name of the substitution matrix
     */
    public String name()
    {
        return mName;
    }
    
    @Override
    public String toString()
    {
        // The text is built once and cached. Later calls return the same string.
        if(null == mToStringCache)
        {
            // make sure the matrix data is loaded so that the ordered residues are available
            getResidueIndexLookup();

            StringBuilderPlus buffer = new StringBuilderPlus();
            buffer.appendln("# " + name());
            
            for(char residue : mOrderedResidues)
            {
                // The char is turned into a String so it can be right-aligned in five columns with
                // %s.
                buffer.append(String.format("%5s ", residue + ""));
            }
            buffer.appendln();
            
            for(char residue1 : mOrderedResidues)
            {                
                buffer.append(String.format("%5s ", residue1 + ""));
                
                for(char residue2 : mOrderedResidues)
                {
                    buffer.append(String.format("%5.1f ", score(residue1, residue2)));
                }
                
                buffer.appendln();
            }
            
            mToStringCache = buffer.toString();
        }
        return mToStringCache;
    }
    
    /**
     * Returns the corresponding index for a residue.
     * 
     * @param inResidue		the residue
     * 
     * @return	the corresponding index for a residue
     */
    public int getResidueIndex(char inResidue)
    {
        int[] residueIndexLookup = getResidueIndexLookup();
    	// The lookup is only as long as the highest header character code plus one, so any higher
    	// character is rejected here before indexing.
    	if(inResidue >= residueIndexLookup.length)
    	{
            throw new RuntimeException("The substitution matrix " + name() + 
    		        " doesn't support the character " + StringUtil.singleQuote(inResidue) + "!");    
    	}
        
    	int residueIndex = residueIndexLookup[inResidue];
    	// -1 marks characters below the highest code that did not appear in the header.
    	if(-1 == residueIndex)
    	{
            throw new RuntimeException("The substitution matrix " + name() + 
                    " doesn't support the character " + StringUtil.singleQuote(inResidue) + "!");
    	}
    	
    	return residueIndex;
    }
    
    /**
     * Returns an array of residue indices corresponding to the characters in the specified sequence.
     * 
     * @param inSequence	the sequence of characters for which to get corresponding matrix indices
     * 
     * @return	an array of residue indices corresponding to the characters in the specified sequence
     */
    public int[] getResidueIndicesForSequence(String inSequence)
    {
    	// An empty sequence gives an empty array. The first unsupported character throws, and no
    	// partial result is returned.
    	int length = inSequence.length();
    	int[] indices = new int[length];
    	for(int i = 0; i < length; i++)
    	{
    		indices[i] = getResidueIndex(inSequence.charAt(i));
    	}
    	return indices;
    }
    
    /**
     * Returns the score of substituting the first residue in for the second residue.
     * 
     * @param inResidue1    the first residue with which to score the second residue
     * @param inResidue2    the second residue to score with against the first
     * 
     * @return the score of substituting the first residue in for the second
     */
    public float score(char inResidue1, char inResidue2)
    {  	
        int index1 = getResidueIndex(inResidue1);
        int index2 = getResidueIndex(inResidue2);
        
    	// getRawMatrix loads the data on first use, so the matrix is read only once both indices
    	// are known to be valid.
    	return getRawMatrix()[index1][index2];
    }
    
    /**
     * Returns the raw underlying two-dimensional float array of substitution scores.
     * 
     * @return the raw underlying two-dimensional float array of substitution scores
     */
    public float[][] getRawMatrix()
    {
    	// This unlocked check avoids synchronizing on every call; init() repeats the check under
    	// the lock.
    	if(null == mMatrix)
		{
			init();
		}
    	return mMatrix;
    }
    
    /**
     * Returns a collection of all substitution matrices.
     * 
     * @return a collection of all substitution matrices
     */
    public static Collection<SubstitutionMatrix> values()
    {
    	// The collection is the map's live view, in unspecified order.
    	return sInstanceMap.values();
    }
    
    /**
     * Initializes the matrix by loading in the substitution data and parsing it.
     */
    private synchronized void init()
    {
        // The second check stops a thread that waited on the lock from loading the data again.
        if(null == mMatrix)
        {
            if(!StringUtil.isSet(name()))
            {
                throw new ProgrammingException("The substitution matrix has not been properly initialized!");
            }
            
            // Besides returning the scores, readMatrixData sets mResidueIndexLookup and
            // mOrderedResidues, which getResidueIndexLookup and toString depend on.
            mMatrix = readMatrixDataFromRsrc();
        }
    }
    
    /**
     * Returns the matrix data from the rsrc file.
     */
    private float[][] readMatrixDataFromRsrc()
    {
        // The resource is looked up relative to this class's package under the matrix name, so
        // BLOSUM62 reads BLOSUM62.mat.
        InputStream rsrcStream = getClass().getResourceAsStream(name() + ".mat");
        if(null == rsrcStream)
        {
            throw new ProgrammingException("The rsrc for substitution matrix " + StringUtil.singleQuote(name()) + " couldn't be located!?");
        }
        
        try 
        {
	        BufferedReader reader = new BufferedReader(new InputStreamReader(rsrcStream));
	        float[][] matrix = readMatrixData(reader);
	        reader.close();
	        return matrix;
        }
        catch(IOException e)
        {
            throw new RuntimeException("Problem reading data for substitution matrix " + StringUtil.singleQuote(name()) + "!", e);
        }
    }
    
    /**
     * Reads the substitution matrix data from an external file.
     * 
     * @param inFile    the file containing the matrix data to read
     * @throws IOException	if a problem occurs reading the file
     */
    private void readMatrixDataFromFile(File inFile) throws IOException
    {
	  	if(null == inFile)
		{
			throw new IOException("No substitution matrix file was specified!");
		}
    	
		if(!inFile.exists())
		{
			throw new IOException("The substitution matrix file " + StringUtil.singleQuote(inFile.getPath()) + " does not exist!");
		}
		
		if(!inFile.canRead())
		{
			throw new IOException("No read permissions for the substitution matrix file " + StringUtil.singleQuote(inFile.getPath()) + "!");
		}
		
		BufferedReader reader = null;
		
		try
		{
			reader = new BufferedReader(new FileReader(inFile));
			readMatrixData(reader);
		}
		finally
		{
			// The reader is closed even when parsing throws.
			if(reader != null)
			{
				reader.close();
			}
		}
    }

	/**
     * Reads a substitution matrix from a BufferedReader, storing the amino acid scoring in array form.
     *
     * @param inReader	the reader
     * @return the matrix scores, stored as [row] [col]
     */
    private float[][] readMatrixData(BufferedReader inReader) throws IOException
    {
        // Blank lines and lines starting with # are skipped. The first remaining line without a
        // digit is the header, and every later line is a data row.
        float[][] matrix = null;
        int[] residueIndexLookup = null;
        
        String line = null;
        while((line = inReader.readLine()) != null)
        {
            line = line.trim();
            if(0 != line.length() && !line.startsWith("#"))
            {    
                 // Once the header is read, every line is parsed as a row, even one without
                 // digits. Before the header, a line with digits is skipped because matrix is
                 // still null.
                 if(null != residueIndexLookup || sNumPattern.matcher(line).find())
                 {
                     if(matrix != null)
                     {
                         String[] pieces = line.split("\\s+");
                         // The first token names the row residue, and the rest are scores in
                         // header column order. With header "A R N", the row "R -1 5 0" fills
                         // matrix[1] with -1, 5, 0.
                         char residue = pieces[0].charAt(0);
                         int residueIndex = residueIndexLookup[residue];
                         
                         for(int i = 1; i < pieces.length; i++)
                         {
                             // A row with more scores than header columns throws
                             // ArrayIndexOutOfBoundsException.
                             matrix[residueIndex][i-1] = Float.parseFloat(pieces[i]);
                         }
                     }
                 }
                 else
                 {    
                     // identify the maximum character index
                     int maxIndex = -1;
                     
                     String[] pieces = line.split("\\s+");
                     for(String piece : pieces)
                     {
                         // Header tokens must be single characters, because each one is used
                         // directly as a lookup index.
                         if(piece.length() > 1)
                          {
                              throw new RuntimeException("The matrix header line " + StringUtil.singleQuote(line) + " is not in the proper format!");
                          }
                         
                         if(piece.charAt(0) > maxIndex)
                         {
                             maxIndex = piece.charAt(0);
                         }
                     }
                     
                     // The lookup is sized by the highest character code. A header whose highest
                     // character is Y (code 89) gets 90 entries.
                     residueIndexLookup = new int[maxIndex+1];
                     
                     mOrderedResidues = new ArrayList<Character>(pieces.length);
                     
                     for(int i = 0; i <= maxIndex; i++)
                     {
                         // Every slot starts as -1 so characters missing from the header can be
                         // detected.
                         residueIndexLookup[i] = -1;
                     }
                     
                     int matrixColIndex = 0;
                     
                     for(String piece : pieces)
                     {
                         // set the residue index
                         residueIndexLookup[piece.charAt(0)] = matrixColIndex++;
                         mOrderedResidues.add(piece.charAt(0));
                     }
                     
                     // The matrix is square, with one row and one column per header token, indexed
                     // in header order.
                     matrix = new float[matrixColIndex][matrixColIndex];
                 }
            }
        }
        
        // If no header was found, the lookup stays null and the returned matrix is null.
        mResidueIndexLookup = residueIndexLookup;
        return matrix;
    }
    
    /**
     * Returns the look up for residue indices.
     * 
     * @return	the lookup for residues
     */
    private int[] getResidueIndexLookup()
    {
        // init() loads the scores and, as a side effect, this lookup, so both are available after
        // the first call.
        if(null == mResidueIndexLookup)
        {
            // make sure the substitution matrix is initialized so that we have the lookup
            init();
        }
        return mResidueIndexLookup;
    	
    }
    
    /*
     * static instances for each supported substitution matrix
     */
    public static final SubstitutionMatrix BLOSUM62 = new SubstitutionMatrix("BLOSUM62");
    /**
     * Creating each instance only registers its name. The scores are read from the resource on
     * first use.
     */
    public static final SubstitutionMatrix BLOSUM90 = new SubstitutionMatrix("BLOSUM90");
    public static final SubstitutionMatrix BLOSUM90_GAP = new SubstitutionMatrix("BLOSUM90_GAP");
    public static final SubstitutionMatrix IDENTITY = new SubstitutionMatrix("IDENTITY");
    public static final SubstitutionMatrix IDENTITY_GAP = new SubstitutionMatrix("IDENTITY_GAP");
}
