/*
 * Exercises the Korp corpus jobs on tiny XML exports written into a fresh temp folder for each
 * test. The export helper writes one file per year using result, text, paragraph, sentence and w
 * elements. velvidorInput adds four years of kubhist exports, the word lists and a properties file
 * that points every input and output into the temp folder. The Velvidor jobs run in this JVM from
 * that properties file. The ixbeRel jobs run through ChildJvm with dir as working directory, and
 * their fixed drive-style paths are recreated as folders under dir.
 */
package tests;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.TreeSet;

import junit.framework.TestCase;

import ixbeRel.ValueComparator;
import Midania.Sentence;

/**
 * The Korp corpus programs (Velvidor and ixbeRel) on a tiny export in a temporary folder.
 */
public class KorpTest extends TestCase {

	/**
	 * Set anew by setUp for each test; every file the tests write or read lives under it.
	 */
	private File dir;

	protected void setUp() throws Exception {
		dir = Files.createTempDirectory("korp").toFile();
	}

	/** One export file; each paragraph holds sentences of "POS:lemma:word" tokens ("" lemma: none). */
	private void export(String folder, String year, String[][] paragraphs) throws IOException {
		StringBuilder b = new StringBuilder("<result>\n<text>\n");
		int id = 0;
		for (String[] p : paragraphs) {
			b.append("<paragraph>\n");
			for (String s : p) {
				// Sentence ids count up across the whole file, so paragraphs {a, b} and {c} get
				// s1, s2 and s3.
				b.append("<sentence id=\"s" + (++id) + "\">\n");
				for (String t : s.split(" ")) {
					String[] w = t.split(":");
					// NN:hus:Huset gives the lemma |hus| and the lex |hus..nn.1|. An empty lemma
					// gives a bare | for both.
					String lex = w[1].isEmpty() ? "|" : "|" + w[1] + ".." + w[0].toLowerCase() + ".1|";
					b.append("<w pos=\"" + w[0] + "\" lemma=\"|" + w[1] + (w[1].isEmpty() ? "" : "|")
							+ "\" lex=\"" + lex + "\">" + w[2] + "</w>\n");
				}
				b.append("</sentence>\n");
			}
			b.append("</paragraph>\n");
		}
		// Each export lands in folder/export/x_year-01.xml under dir.
		write(new File(dir, folder + "/export/x_" + year + "-01.xml"), b + "</text>\n</result>\n");
	}

	private static void write(File f, String text) throws IOException {
		f.getParentFile().mkdirs();
		Files.write(f.toPath(), text.getBytes(StandardCharsets.UTF_8));
	}

	private String read(String path) throws IOException {
		return new String(Files.readAllBytes(new File(dir, path).toPath()), StandardCharsets.UTF_8);
	}

	private void velvidorInput() throws IOException {
		String hus = "NN:hus:Huset", vara = "VB:vara:är", bra = "JJ:bra:bra", dum = "JJ:dum:dumt";
		// In 1800 and 1803, hus occurs in three sentences. In two of them it shares a sentence
		// with vara; the vägen sentence has no hus.
		export("korp/kubhist", "1800", new String[][] { { hus + " " + vara + " " + bra, hus + " " + vara + " " + dum } });
		export("korp/kubhist", "1803", new String[][] { { hus + " " + bra + " " + dum, "NN:väg:vägen " + vara } });
		export("korp/kubhist", "1812", new String[][] { { hus + " " + vara + " " + bra } });
		export("korp/kubhist", "1815", new String[][] { { hus + " " + vara + " JJ:stor:stort" } });
		write(new File(dir, "query.txt"), "hus\n");
		write(new File(dir, "pos.txt"), "bra\nfin\n");
		write(new File(dir, "neg.txt"), "dum\nond\n");
		String d = dir.getPath() + File.separator;
		// Every path in the properties points into dir, so nothing is written elsewhere.
		// maxLinesPerYear=100 is the exact text that testSentenceLimitAndOrder replaces.
		write(new File(dir, "v.properties"), "data=" + d + "korp\nfileNameFilter=kubhist\nfileNameEndingfilter=.bz2\n"
				+ "queryList=" + d + "query.txt\nstartYear=1800\nnumberOfYears=10\nmaxLinesPerYear=100\n"
				+ "output=" + d + "text\ngraph=" + d + "graphs\nclusters=" + d + "clusters\nlogfile=" + d + "log.txt\n"
				+ "graphN1=g_\ngraphN2=_k.txt\nwindowSize=20\nminDictFreq=2\ngraphFilter=0\n"
				+ "sentenceoutput=" + d + "opinion\npositive=" + d + "pos.txt\nnegative=" + d + "neg.txt\n"
				+ "nrTimePeriods=1\ntimePeriod1=1800\nnrTargetTermClasses=1\ntermsFile1=" + d + "query.txt\n");
	}

	public void testValueComparatorKeepsEqualValues() {
		Map<String, Integer> dict = new HashMap<String, Integer>();
		dict.put("b", 2);
		dict.put("a", 2);
		dict.put("c", 5);
		// The expected order puts the larger value first and keeps both keys of the tied value 2,
		// in key order. A comparator returning 0 would make the TreeMap drop one of them.
		TreeMap<String, Integer> sorted = new TreeMap<String, Integer>(new ValueComparator(dict));
		sorted.putAll(dict);
		assertEquals("[c, a, b]", sorted.keySet().toString());
	}

	public void testSlidingWindowGraphsForDecades() throws IOException {
		velvidorInput();
		// a dictionary left without its text is rebuilt with it
		write(new File(dir, "text/hus/1800-1803/dictionary/dict_hus.1800-1803_korp_NP_v1.txt"), "stale\t1\n");
		Velvidor.SlidingWindowGraphsForDecades.main(new String[] { new File(dir, "v.properties").getPath() });
		// the last period holds its last year
		assertEquals("1812\ts1\t\t[[hus..nn.1]] vara..vb.1 bra..jj.1 \n1815\ts1\t\t[[hus..nn.1]] vara..vb.1 stor..jj.1 \n",
				read("text/hus/1812-1815/01/textOnhus_1812-1815.xml"));
		// Two 1800 sentences and one 1803 sentence hold hus, giving the count 3 in place of the
		// stale line.
		assertTrue(read("text/hus/1800-1803/dictionary/dict_hus.1800-1803_korp_NP_v1.txt").startsWith("hus..nn.1\t3\n"));
		// hus and vara meet in both 1800 sentences and nowhere in 1803, hence the weight 2.0.
		assertTrue(read("graphs/hus/g_hus.1800-1803_k.txt").contains("hus..nn.1\tvara..vb.1\t2.0"));
		String filtered = read("graphs/hus/filtered/1812-1815.txt");
		// Passing filtered as the message prints the file's content if the prefix check fails. hus
		// and vara meet once in 1812 and once in 1815, again 2.0.
		assertTrue(filtered, filtered.startsWith("hus\tvara\t2.0\t1812  [hus] [vara] bra..jj.1"));
	}

	public void testOpinionMiningInRhetorics() throws IOException {
		velvidorInput();
		Velvidor.OpinionMiningInRhetorics.main(new String[] { new File(dir, "v.properties").getPath() });
		// For 1800-1803 there is one sentence with only a positive word (bra), one with only a
		// negative one (dum), one with both, none with neither, and 3 in all. For 1812-1815 there
		// is one with bra and one with neither, out of 2.
		assertTrue(read("opinion/hus/statsOnhus.txt").endsWith("1800-1803\t1\t1\t1\t0\t3\n1812-1815\t1\t0\t0\t1\t2\n"));
		// The query term is shown in double brackets, the positive word in single braces and the
		// negative word in double braces.
		assertTrue(read("opinion/hus/sentencesOnhus_1800-1803.xml").contains("both\t[[hus]] {bra} {{dum}} "));
	}

	public void testSentenceLimitAndOrder() throws IOException {
		velvidorInput();
		// Lowering the cap to one line per year keeps only the first hus sentence of 1800 and of
		// 1803.
		write(new File(dir, "v.properties"), read("v.properties").replace("maxLinesPerYear=100", "maxLinesPerYear=1"));
		Velvidor.SlidingWindowGraphsForDecades.main(new String[] { new File(dir, "v.properties").getPath() });
		assertEquals("1800\ts1\t\t[[hus..nn.1]] vara..vb.1 bra..jj.1 \n1803\ts1\t\t[[hus..nn.1]] bra..jj.1 dum..jj.1 \n",
				read("text/hus/1800-1803/01/textOnhus_1800-1803.xml"));
		// Sentences added in the order 1815, 1812 come out with 1812 first, so Sentence's ordering
		// follows the year.
		TreeSet<Sentence> sentences = new TreeSet<Sentence>();
		for (String year : new String[] { "1815", "1812" }) {
			Sentence s = new Sentence();
			s.setYear(year);
			sentences.add(s);
		}
		assertEquals("1812", sentences.first().getYear());
	}

	public void testOpinionMiningHyphenatedWord() throws IOException {
		velvidorInput();
		// The hyphenated entry comes first in the negative list, and the counts must match those
		// of the plain list.
		write(new File(dir, "neg.txt"), "ond-sint\ndum\n");
		Velvidor.OpinionMiningInRhetorics.main(new String[] { new File(dir, "v.properties").getPath() });
		assertTrue(read("opinion/hus/statsOnhus.txt").endsWith("1800-1803\t1\t1\t1\t0\t3\n1812-1815\t1\t0\t0\t1\t2\n"));
	}

	/** ixbeRel reads the final paths of properties.Properties, so it runs in a JVM working in dir. */
	private String runIxbeRel(String main) throws Exception {
		// On this file system a drive-style path joined to dir is just a nested folder name under
		// dir.
		String d = "G:/export/res/lb/korpus/material/digidaily/digidaily-x";
		export(d, "1900", new String[][] { { "PM:Velvidor:Velvidor VB:Köpa:köpte NN:hus:huset NN:hus:huset NN::Stockh", "VB:vara:var JJ:stor:stort" },
				{ "NN:väg:vägen" }, { "PM:Velvidor:Velvidor VB:köpa:köpte DT:en:ett JJ:stor:stort NN:hus:hus" } });
		new File(dir, "G:/home/user1/WSE").mkdirs();
		// run.log is used as the failure message, so the child's output shows when the exit code
		// is not 0.
		int exit = ChildJvm.run(dir, main, "q.txt");
		assertEquals(read("run.log"), 0, exit);
		return "G:/home/user1/velvidor/";
	}

	public void testIxbeRelMain() throws Exception {
		String home = runIxbeRel("ixbeRel.Main");
		// ixbeRel.Main writes the two sentences of the first paragraph on one line and the third
		// paragraph on the next. The vägen paragraph does not appear.
		assertEquals("velvidor köpa hus  stockh vara stor \nvelvidor köpa  stor hus \n",
				read(home + "text/velvidor/1900/01/textOnvelvidor_1900.xml"));
		// hus, köpa and stor each occur in both kept paragraphs, and vara in one.
		assertEquals("hus\t2\nköpa\t2\nstor\t2\nvara\t1\n", read(home + "text/velvidor/1900/dictionary/dict_velvidor.1900_korp_NP_v1.txt"));
		assertTrue(read(home + "graphs/velvidor/GraphGRFilt2.0_dict_velvidor.1900_Korp_NP_v1.txt").contains("\t2.0\t1.0\tvelvidor köpa hus"));
	}

	public void testMainOCRcorrection() throws Exception {
		String home = runIxbeRel("ixbeRel.MainOCRcorrection");
		// MainOCRcorrection writes one line per sentence and keeps the vägen paragraph too.
		assertEquals("velvidor köpa hus  stockh \nvara stor \nväg \nvelvidor köpa  stor hus \n",
				read(home + "text/1900/01/textfor1900.xml"));
		assertEquals("hus\t2\nköpa\t2\nstor\t2\nvelvidor\t2\nstockh\t1\nvara\t1\nväg\t1\n",
				read(home + "text/1900/dictionary/dict_1900_korp_NP_v1.txt"));
	}

	/** A second run without the log folder rebuilds a deleted text file and its dictionary. */
	public void testIxbeRelRebuildsDeletedText() throws Exception {
		String[][] jobs = { { "ixbeRel.Main", "text/velvidor/1900/01/textOnvelvidor_1900.xml", "text/velvidor/1900/dictionary/dict_velvidor.1900_korp_NP_v1.txt" },
				{ "ixbeRel.MainOCRcorrection", "text/1900/01/textfor1900.xml", "text/1900/dictionary/dict_1900_korp_NP_v1.txt" } };
		for (String[] job : jobs) {
			String home = runIxbeRel(job[0]);
			String text = read(home + job[1]), dict = read(home + job[2]);
			// The log file is deleted before its folder, since File.delete removes only an empty
			// directory.
			new File(dir, home + job[1]).delete();
			new File(dir, "G:/home/user1/WSE/logfile.txt").delete();
			new File(dir, "G:/home/user1/WSE").delete();
			assertEquals(read("run.log"), 0, ChildJvm.run(dir, job[0], "q.txt"));
			// The rebuilt text and dictionary must equal what the first run wrote.
			assertEquals(text, read(home + job[1]));
			assertEquals(dict, read(home + job[2]));
		}
	}
}
