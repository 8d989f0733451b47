/*
 * Translates a nucleic acid in one of six reading frames into a protein whose sequence comes from
 * a Reader that turns codons into amino acid letters as it is read. translate picks the
 * plus-strand reader or the reverse-complement reader by the frame's strand, skips the frame's
 * offset and hands a TranslationReader to the new protein. TranslationReader pulls three
 * characters at a time from that reader and translates each codon through the configured table,
 * marking gapped codons with '-'. It buffers up to 1024 amino acids between refills.
 */
package com.dalvivex.bio.seq.translation;

import com.dalvivex.bio.Strand;
import com.dalvivex.bio.seq.NucleicAcid;
import com.dalvivex.bio.seq.Protein;
import com.dalvivex.bio.seq.ProteinFactory;
import com.dalvivex.util.StringUtil;

import java.io.FilterReader;
import java.io.IOException;
import java.io.Reader;

/**
 * Provides methods to translate nucleic acid sequences into protein sequences.
 */
public class NucleicAcidTranslator
{
    /**
     * Defaults to the shared standard table, which translates with the human codon table; the
     * second constructor replaces it.
     */
    private TranslationTable mTranslationTable = StandardTranslationTable.getInstance();
    private ProteinFactory mProteinFactory = new ProteinFactory();

    // attribute keys
    public static final String FRAME_ATT = "translation frame";

    //----------------------------------------------------------------
    public NucleicAcidTranslator()
    //----------------------------------------------------------------
    {
    }
    //----------------------------------------------------------------
    public NucleicAcidTranslator(TranslationTable inTranslationTable)
    //----------------------------------------------------------------
    {
        mTranslationTable = inTranslationTable;
    }

    //----------------------------------------------------------------
    public NucleicAcidTranslator setProteinFactory(ProteinFactory inValue)
    //----------------------------------------------------------------
    {
        mProteinFactory = inValue;
        return this;
    }

    //----------------------------------------------------------------
    public Protein translate(NucleicAcid inSeq, TranslationFrame inFrame) throws TranslationException
    //----------------------------------------------------------------
    {
        // create protein sequence using factory
        Protein protein = mProteinFactory.createSeqObj();
        
        // set id and description
        protein.setID(inSeq.getID());
        protein.setDescription(inSeq.getDescription());

        // set attributes
        protein.setAttribute(FRAME_ATT, inFrame.toString());

        // Any exception in this block, including the empty-sequence check below, is rethrown as a
        // TranslationException naming the sequence id and the frame.
        try
        {
            // validity checks
            if (0 == inSeq.length())
            {
                throw new RuntimeException("The nucleic acid " + StringUtil.singleQuote(inSeq.getID()) + " doesn't have a sequence!");
            }

            // use the reverse complement sequence for minus strand frames
            Reader naReader = inFrame.getStrand().equals(Strand.PLUS) ?
                inSeq.getSequenceReader() : inSeq.getReverseComplementSequenceReader();

            // skip over characters leading up to the translation offset
            naReader.skip(inFrame.getOffset());

            // translate
            Reader translationReader = new TranslationReader(naReader);
            // Example: frame B on "AATGGCC" skips one character and reads ATG and GCC; frame E
            // takes the reverse complement first and then skips one character.
            protein.setSequence(translationReader);
        }
        catch (Exception e)
        {
            throw new TranslationException("Problem during translation of " + inSeq.getID() + " in frame " + inFrame + "!", e);
        }

        return protein;
    }

    private class TranslationReader extends FilterReader
    {
        /**
         * Holds translated amino acids; mBufferIndex is the next one to return and mBufferLimit is
         * one past the last one filled.
         */
        private char[] mAABuffer = new char[1024];
        private char[] mCodonBuffer = new char[3];
        private int mBufferIndex = 0;
        private int mBufferLimit = 0;
        /**
         * Set once the underlying reader is exhausted, so read stops calling fillBuffer and
         * returns -1 after draining the buffer.
         */
        private boolean mEndOfStream;

        protected TranslationReader(Reader reader)
        {
            super(reader);
        }

        //----------------------------------------------------------------
        @Override
        public int read() throws IOException
        //----------------------------------------------------------------
        {
            // The buffer is refilled only when every amino acid in it has been returned.
            if (mBufferIndex >= mBufferLimit && !mEndOfStream)
            {
                fillBuffer();
            }

            return mBufferIndex < mBufferLimit ? mAABuffer[mBufferIndex++] : -1;
        }

        //----------------------------------------------------------------
        @Override
        public int read(char[] inBuffer, int inOffset, int inLength) throws IOException
        //----------------------------------------------------------------
        {
            int numChars = 0;
            int nextChar;
            int bufferIndex = inOffset;
            do
            {
                nextChar = read();
                if (nextChar > 0)
                {
                    inBuffer[bufferIndex++] = (char)nextChar;
                    numChars++;
                }
            } while (nextChar >= 0 && numChars < inLength);

            // Returns -1 only when the stream ended before any character was copied.
            return (-1 == nextChar && 0 == numChars) ? -1 : numChars;
        }

        //----------------------------------------------------------------
        private void fillBuffer() throws IOException
        //----------------------------------------------------------------
        {
            // Translates codons until 1024 amino acids are buffered or the input ends; the read
            // window is reset only after the loop.
            int bufferIndex = 0;
            while (bufferIndex < mAABuffer.length)
            {
                // read in a codon (attempt 1)
                int nucleotidesRead = in.read(mCodonBuffer, 0, 3);

                // handle EOF
                if (-1 == nucleotidesRead)
                {
                    mEndOfStream = true;
                    break;
                }

                // if we didn't get the whole codon, then read it in again (attempt 2)
                if (nucleotidesRead < 3)
                {
                    // A second read tries to complete a codon split across reads. If the input
                    // ends here, the one or two leftover nucleotides are dropped, so 10
                    // nucleotides in frame A give 3 amino acids; a codon still short after this
                    // read throws.
                    int newNucleotidesRead = in.read(mCodonBuffer, nucleotidesRead, 3 - nucleotidesRead);
                    if (-1 == newNucleotidesRead)
                    {
                        mEndOfStream = true;
                        break;
                    }

                    nucleotidesRead += newNucleotidesRead;
                    if (nucleotidesRead < 3)
                    {
                        throw new TranslationException("Problem reading a full codon!");
                    }
                }

                // determine aa
                char aa;
                String codonString = new String(mCodonBuffer);
                // Any gap character in the codon makes the whole amino acid a gap, e.g. "A-G"
                // gives '-'.
                if (codonString.contains("-"))
                {
                    aa = '-';
                }
                else
                {
                    // Unknown triplets are left to the table; CodonTable returns 'X' for them.
                    aa = mTranslationTable.translateCodon(codonString);
                }

                mAABuffer[bufferIndex++] = aa;
            }

            // reset buffer boundaries
            mBufferIndex = 0;
            mBufferLimit = bufferIndex;
        }
    }
}
