/*
 * Maps codons to amino acids and back, optionally with codon-usage data, and builds those mappings
 * from XML, from bundled classpath resources or from a remote codon-usage page queried by taxon
 * id. Every codon goes through addCodon, which keeps the codon set, the codon-to-amino-acid map
 * and the amino-acid-to-codons map in step; clearCodonData empties all three together. When loaded
 * codons carry counts but no bias, calculateBiasValues turns the counts into per-amino-acid
 * fractions. getCodonForAA_viaWeightedSelection then draws codons at random in proportion to those
 * fractions, and translateCodon returns 'X' for any triplet not in the table.
 */
package com.dalvivex.bio.seq.translation;

import com.dalvivex.bio.taxonomy.NCBITaxon;
import com.dalvivex.exception.ProgrammingException;
import com.dalvivex.math.Range;
import com.dalvivex.util.StringUtil;
import com.dalvivex.util.collection.CollectionUtil;
import com.dalvivex.util.collection.OrderedSet;
import com.dalvivex.xml.XMLTag;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CodonTable implements TranslationTable
{
    private String mName;
    private NCBITaxon mTaxon;
    /**
     * All codons in the table; because equality is by normalized triplet, a second codon with the
     * same triplet is not added as a new element of this Set.
     */
    private Set<Codon> mCodons = new OrderedSet<Codon>(65);
    private Map<Codon, Character> mCodonToAAMap = new HashMap<Codon, Character>(65);
    /**
     * Each amino acid's codons; getCodonsForAA hands these sets out as they are.
     */
    private Map<Character, Set<Codon>> mAAToCodonsMap = new HashMap<Character, Set<Codon>>(26);

    //
    // pre-defined codon tables
    //
    public final static CodonTable HUMAN = new CodonTable("codondata/human.cod.xml");
    public final static CodonTable MOUSE = new CodonTable("codondata/mouse.cod.xml");

    // xml tag and attribute names
    private static final String XML_CODON_TABLE = "CodonTable";
    private static final String XML_SPECIES_ATT = "species";

    // kazusa data
    private static final String sKazusaUrlTemplate = "http://www.kazusa.or.jp/codon/cgi-bin/showcodon.cgi?species=%d&aa=1&style=N";
    /**
     * Captures five groups for one codon entry: the triplet, the amino acid letter or '*', the
     * bias, the frequency per thousand and the count in parentheses.
     */
    private static final Pattern sKazusaLinePattern = Pattern.compile("\\s*(\\w{3})\\s+([\\w\\*])\\s+([\\.\\d]+)\\s+([\\.\\d]+)\\s+\\(\\s*(\\d+)\\)");

    /**
     * Shared by all tables for weighted selection and seeded from the clock, so draws differ
     * between runs.
     */
    private static Random sRandom = new Random(System.currentTimeMillis());

    //----------------------------------------------------------------
    public CodonTable(NCBITaxon inSpecies)
    //----------------------------------------------------------------
    {
        // The table stays empty until retrieveDataFromKazusa fills it for this taxon.
        mTaxon = inSpecies;
    }

    //----------------------------------------------------------------
    private CodonTable(String inRsrcPath)
    //----------------------------------------------------------------
    {
        // open resource
        InputStream stream = getClass().getResourceAsStream(inRsrcPath);
        if (null == stream)
        {
            throw new ProgrammingException("The rsrc " + inRsrcPath + " couldn't be found!?");
        }

        fromXMLTag(new XMLTag(stream));
    }

    //----------------------------------------------------------------
    public CodonTable(XMLTag inXMLTag)
    //----------------------------------------------------------------
    {
        fromXMLTag(inXMLTag);
    }

    //----------------------------------------------------------------
    public void retrieveDataFromKazusa() throws Exception
    //----------------------------------------------------------------
    {
        // mTaxon must be non-null here; it is set by the taxon constructor or by a species
        // attribute in XML, and its integer id fills the URL template.
        URL url = new URL(String.format(sKazusaUrlTemplate, mTaxon.getTaxonId()));
        URLConnection connection = url.openConnection();
        // Closed here too, so a parse that throws midway leaves no stream open.
        try (InputStream content = connection.getInputStream())
        {
            parseKazusaData(content);
        }
    }

    //----------------------------------------------------------------
    public XMLTag toXMLTag()
    //----------------------------------------------------------------
    {
        XMLTag tag = new XMLTag(XML_CODON_TABLE);
        if (null != mTaxon)
        {
            tag.setAttribute(XML_SPECIES_ATT, mTaxon.getScientificName());
        }

        if (null != mCodons)
        {
            for (Codon codon : mCodons)
            {
                tag.addSubtag(codon.toXMLTag());
            }
        }
        return tag;
    }

    //----------------------------------------------------------------
    public CodonTable addCodon(Codon inValue)
    //----------------------------------------------------------------
    {
        // add codon
        mCodons.add(inValue);

        // add codon to aa map
        mCodonToAAMap.put(inValue, inValue.getAA());

        // add aa mapped set
        Set<Codon> codons = mAAToCodonsMap.get(inValue.getAA());
        // A group set is created the first time an amino acid is seen. Re-adding a triplet
        // replaces its amino acid in the lookup map, but HashSet.add keeps the codon instance
        // already in the group.
        if (null == codons)
        {
            codons = new HashSet<Codon>(10);
            mAAToCodonsMap.put(inValue.getAA(), codons);
        }
        codons.add(inValue);

        return this;
    }

    //----------------------------------------------------------------
    public Codon getCodon(String inCodon)
    //----------------------------------------------------------------
    {
        // Building a query codon normalizes the input, so "aug" finds the stored ATG. The stored
        // instance is returned because it carries the usage data; the result is null when the
        // triplet is absent, and input that is not three characters long throws.
        Codon queryCodon = new Codon(inCodon);
        Codon requestedCodon = null;
        for (Codon codon : mCodons)
        {
            if (codon.equals(queryCodon))
            {
                requestedCodon = codon;
                break;
            }
        }
        return requestedCodon;
    }

    //----------------------------------------------------------------
    public Set<Codon> getCodonsForAA(char inAA)
    //----------------------------------------------------------------
    {
        // Returns the table's own set, so changing it changes the table; the result is null when
        // the amino acid has no codons.
        return mAAToCodonsMap.get(inAA);
    }

    //----------------------------------------------------------------
    public Codon getCodonForAA_viaWeightedSelection(char inAA)
    //----------------------------------------------------------------
    {
        return getCodonForAA_viaWeightedSelection(inAA, 0f);
    }

    //----------------------------------------------------------------
    public Codon getCodonForAA_viaWeightedSelection(char inAA, float inMinBias)
    //----------------------------------------------------------------
    {
        float totalWeight = 0;

        // get codons for this amino acid
        Set<Codon> codons = mAAToCodonsMap.get(inAA);
        // Every codon of this amino acid needs usage data with a bias set, because both loops
        // below unbox each bias.
        if (!CollectionUtil.hasValues(codons))
        {
            throw new RuntimeException("No codons specified for amino acid " + StringUtil.singleQuote(inAA) + "!");
        }

        // calculate total weight
        for (Codon codon : codons)
        {
            // Only codons at or above the threshold count toward the total, so the biases that are
            // kept are rescaled to sum to one.
            if (codon.getCodonUsage().getBias() >= inMinBias)
            {
                totalWeight += codon.getCodonUsage().getBias();
            }
        }

        // get random float between zero and one
        float randomNum = sRandom.nextFloat();

        // loop through codons--assign codon selected by weighted
        // selection and break when found
        Codon selectedCodon = null;
        // Walks consecutive slices of 0 to 1, one per kept codon, each as wide as its share of the
        // total. Example: biases 0.6, 0.3 and 0.1 with a minimum of 0.2 give a total of 0.9 and
        // slices of about 0 to 0.667 and 0.667 to 1.0, so a draw of 0.8 picks the second codon.
        // When no codon meets the threshold, nothing is selected and null is returned.
        Range<Float> valueRange = new Range<Float>().setStart(0f);
        for (Codon codon : codons)
        {
            // if this codon's bias is below the min bias threshold,
            // continue to next codon
            if (!(codon.getCodonUsage().getBias() >= inMinBias))
            {
                continue;
            }

            valueRange.setEnd(valueRange.getStart() + codon.getCodonUsage().getBias()/totalWeight);
            if (valueRange.contains(randomNum))
            {
                selectedCodon = codon;
                break;
            }
            else
            {
                valueRange.setStart(valueRange.getEnd());
            }
        }

        return selectedCodon;
    }

    //----------------------------------------------------------------
    public char translateCodon(String inCodon)
    //----------------------------------------------------------------
    {
        return translateCodon(new Codon(inCodon));
    }

    //----------------------------------------------------------------
    public char translateCodon(Codon inCodon)
    //----------------------------------------------------------------
    {
        Character aa = mCodonToAAMap.get(inCodon);
        // Triplets missing from the table, including degenerate ones the table does not list,
        // translate to 'X'.
        return (null != aa) ? aa : 'X';
    }

    //----------------------------------------------------------------
    public boolean containsCodonUsageData()
    //----------------------------------------------------------------
    {
        // Judges from one codon only, the first that the map's key iterator returns; an empty
        // table answers false.
        return !mCodonToAAMap.isEmpty()
               && null != mCodonToAAMap.keySet().iterator().next().getCodonUsage();
    }

    //----------------------------------------------------------------
    private void fromXMLTag(XMLTag inXMLTag)
    //----------------------------------------------------------------
    {
        // verify tag name
        inXMLTag.verifyTagName(XML_CODON_TABLE);

        // species
        String species = inXMLTag.getAttributeValue(XML_SPECIES_ATT);
        if (StringUtil.isSet(species))
        {
            // The species is resolved through NCBITaxon by name; with no species attribute the
            // taxon stays as it was.
            mTaxon = NCBITaxon.getByName(species);
        }

        // add codons
        List<XMLTag> codonTags = inXMLTag.getSubtagsByName(Codon.XML_CODON);
        if (CollectionUtil.hasValues(codonTags))
        {
            for (XMLTag codonTag : codonTags)
            {
                addCodon(new Codon(codonTag));
            }
        }

        // if codon usage data exists and bias values haven't been set,
        // then set them
        if (containsCodonUsageData())
        {
            // Biases are computed from counts only when the sampled codon has none. Tables written
            // by toXMLTag carry biases, so reloading them keeps the stored, rounded values.
            CodonUsage codonUsage = mCodonToAAMap.keySet().iterator().next().getCodonUsage();
            if (null == codonUsage.getBias())
            {
                calculateBiasValues();
            }
        }
    }

    //----------------------------------------------------------------
    private void clearCodonData()
    //----------------------------------------------------------------
    {
        // All three structures are cleared together so they stay consistent with one another.
        mCodons.clear();
        mAAToCodonsMap.clear();
        mCodonToAAMap.clear();
    }

    //----------------------------------------------------------------
    // Convert list data into codons so these data can be re-used later.
    // Each line can contain data for multiple codons. The data for one
    // codon consists of the triplet, the amino acid, the bias, the
    // frequency per 1000 and the number in parentheses.
    //----------------------------------------------------------------
    private void parseKazusaData(InputStream inContent) throws Exception
    //----------------------------------------------------------------
    {
        // clear out previous codon data
        clearCodonData();

        // parse data
        BufferedReader reader = new BufferedReader(new InputStreamReader(inContent));
        String line;
        while ((line = reader.readLine()) != null)
        {
            line = line.trim();

            if (StringUtil.isSet(line))
            {
                // loop through matches for line
                Matcher m = sKazusaLinePattern.matcher(line);
                // A line may hold several entries, and each search restarts one character past the
                // previous match. For example, a line holding "UUU F 0.45 17.5 ( 100)" and "UCU S
                // 0.18 15.2 ( 80)" adds two codons, with U turned into T by Codon. Stop entries
                // are stored under '*'.
                for (int offset = 0; m.find(offset); offset = m.end() + 1)
                {
                    // create codon object
                    Codon codon = new Codon(m.group(1)).setAA(m.group(2).charAt(0));
                    CodonUsage usage = new CodonUsage();
                    usage.setBias(Float.parseFloat(m.group(3)));
                    usage.setFreqPer1000(Float.parseFloat(m.group(4)));
                    usage.setNumber(Integer.parseInt(m.group(5)));
                    codon.setCodonUsage(usage);

                    // add codon to table
                    addCodon(codon);

                    // if no characters remain after this match,
                    // break out of this loop
                    if (m.end() + 1 >= line.length())
                    {
                        break;
                    }
                }
            }
        }

        // Closing the reader also closes the stream passed in.
        reader.close();

        // validate num of codons parsed
        if (mCodons.size() != 64)
        {
            // The count check runs after the codons were added, so on failure the table keeps
            // whatever was parsed; a full table has exactly 64 distinct triplets.
            throw new RuntimeException(
                    "Problem retrieving codon data. " + mCodons.size() + " codons were parsed " +
                    "instead of 64!");
        }
    }

    //----------------------------------------------------------------
    private void calculateBiasValues()
    //----------------------------------------------------------------
    {
        // Each codon's bias is its count divided by the total for its amino acid; counts 30 and 10
        // give 0.75 and 0.25. Every codon needs a non-null count, and a group whose counts sum to
        // zero gets NaN biases from the float division.
        for (Character aa : mAAToCodonsMap.keySet())
        {
            Set<Codon> codons = mAAToCodonsMap.get(aa);

            // compute the total number of codons for this aa
            int totalNum = 0;
            for (Codon codon : codons)
            {
                totalNum += codon.getCodonUsage().getNumber();
            }

            // compute num by total num for each codon
            for (Codon codon : codons)
            {
                float bias = (float)codon.getCodonUsage().getNumber() / totalNum;
                codon.getCodonUsage().setBias(bias);
            }
        }
    }
}
