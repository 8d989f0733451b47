/*
 * Stand-in for the Kazusa Codon Usage Database web site (www.kazusa.or.jp/codon), which cannot be
 * reached from here. It answers GET /codon/cgi-bin/showcodon.cgi?species=<taxid>&aa=1&style=N, as
 * read by com.dalvivex.bio.seq.translation.CodonTable.retrieveDataFromKazusa(), with a page
 * listing all 64 codons as "UUU F 0.46 17.6 (   714)" (triplet, standard-code amino acid or *,
 * share among the amino acid's codons, frequency per 1000 codons, count). The counts are computed
 * from the few sample coding sequences held below (synthetic ORFs, not Kazusa's data). An
 * unknown species gets a page without codon data.
 *
 * Run: java stubs/KazusaCodonServer.java <port>   (listens on 127.0.0.1)
 * Point Java at it as an HTTP proxy: -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=<port>
 * (requests then arrive with the full URL in the request line).
 */

import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class KazusaCodonServer
{
  private static final String BASES = "UCAG";
  // NCBI translation table 1, codons in UCAG order
  private static final String CODE = "FFLLSSSSYY**CC*WLLLLPPPPHHQQRRRRIIIMTTTTNNKKSSRRVVVVAAAADDEEGGGG";

  // taxon id -> sample coding sequences
  private static final Map<Integer, String[]> CDS = new LinkedHashMap<>();
  static
  {
    CDS.put(9606, new String[] {
      "ATGTATAATGAAGCGGCTTCTCTGTCGATAGCTCGGATCAGCCAGGCACTTTCAATATTCGGCGACCAGCGAAAAGCTGCCTTTGTTCGGCCTGTAGCGCTCAACTCAGGCCCGTTCTTCTTCAGCACATTTGGTTAG",
      "ATGAGGCTTCGAGTATTCACCCTCGCTCGGATAACGCTCCACCTCAGGCTCGCTATTCCCGGGTTCCGCGACGGAACGGGGAGCTCATGCAGTGTAGAGCCCTCGGTGCATGGCGTAGTCACTGGGCGAACTGACTGA",
      "ATGTGGCCACCCAACGGTATAGAAACTCGTAACGAATTAATCCTAGTGGCGCGTCGCAGATGCCAAACGGGTGTTGCCAGGGTGCAATCCCGGAGAACTTCAGCCTGTACCGACCGTCAAATAGTATTCATCTTATAG"});
    CDS.put(10090, new String[] {
      "ATGGAGGAATTGTCCTCCCAAGACTGTGTGGCGAGAGAACCACTGAAACTTAAATTAAACAGGTGTCGAAGTCGTGCGGTAGAGACTCAAACAGGGCGGACTCCTGGCTTAGAGTTCCAAATTGGGCCGGGACAGTAG",
      "ATGGGCGGTACCTGTACGTGCCTACTCTTCTGCCCGTGCTATACTACTCAAACTAGGACGTGCGGCCGGGCACGCGTGACCGGAGGAGCTCAAGCAAACCACCAAGAACGGTGTGCTCGTGTCGTGATTAGCACCTAA"});
  }

  public static void main(String[] inArgs) throws Exception
  {
    HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(inArgs[0])), 0);
    server.createContext("/codon/cgi-bin/showcodon.cgi", exchange -> {
      Matcher m = Pattern.compile("species=(\\d+)").matcher(String.valueOf(exchange.getRequestURI().getRawQuery()));
      String[] cds = m.find() ? CDS.get(Integer.parseInt(m.group(1))) : null;
      byte[] body = page(cds).getBytes(StandardCharsets.ISO_8859_1);
      exchange.getResponseHeaders().set("Content-Type", "text/html");
      exchange.sendResponseHeaders(200, body.length);
      try(OutputStream out = exchange.getResponseBody())
      {
        out.write(body);
      }
    });
    server.start();
    System.out.println("KazusaCodonServer listening on 127.0.0.1:" + inArgs[0]);
  }

  private static String page(String[] inCds)
  {
    StringBuilder html = new StringBuilder("<HTML><HEAD><TITLE>Codon usage table</TITLE></HEAD><BODY>\n");
    if(null == inCds)
    {
      return html.append("<P>Not found in the database.</P></BODY></HTML>\n").toString();
    }

    int[] counts = new int[64];
    int total = 0;
    for(String cds : inCds)
    {
      for(int i = 0; i + 3 <= cds.length(); i += 3)
      {
        counts[index(cds.substring(i, i + 3).replace('T', 'U'))]++;
        total++;
      }
    }

    int[] aaTotals = new int[128];
    for(int i = 0; i < 64; i++)
    {
      aaTotals[CODE.charAt(i)] += counts[i];
    }

    html.append("<P>Sample coding sequences: ").append(inCds.length).append(" CDS's (").append(total).append(" codons)</P>\n<PRE>\n");
    // Kazusa layout: lines by first and third base, columns by second base
    for(int first = 0; first < 4; first++)
    {
      for(int third = 0; third < 4; third++)
      {
        for(int second = 0; second < 4; second++)
        {
          int i = first * 16 + second * 4 + third;
          char aa = CODE.charAt(i);
          double bias = aaTotals[aa] > 0 ? (double) counts[i] / aaTotals[aa] : 0;
          html.append(String.format(java.util.Locale.ROOT, "%s %c %.2f %4.1f (%6d)  ", codon(i), aa, bias, 1000.0 * counts[i] / total, counts[i]));
        }
        html.append('\n');
      }
      html.append('\n');
    }

    return html.append("</PRE></BODY></HTML>\n").toString();
  }

  private static int index(String inCodon)
  {
    return BASES.indexOf(inCodon.charAt(0)) * 16 + BASES.indexOf(inCodon.charAt(1)) * 4 + BASES.indexOf(inCodon.charAt(2));
  }

  private static String codon(int inIndex)
  {
    return "" + BASES.charAt(inIndex / 16) + BASES.charAt(inIndex / 4 % 4) + BASES.charAt(inIndex % 4);
  }
}
