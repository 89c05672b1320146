/*
 * Tests the Levenshtein helper directly, then three jobs on small input in a temp folder. OCR
 * error counting runs in a child JVM. SPC sorting reads a prediction file. SPCs.Clustering
 * clusters ARFF data, and its printed output is captured with Stdout. The clustering checks
 * compare statistics to seven digits and require each printed cluster to hold exactly three points
 * of one class.
 */
package tests;

import java.io.File;
import java.nio.file.Files;

import general.getLevenshteinDistance;
import junit.framework.TestCase;

/**
 * The OCR error count, the SPC sorting and the SPC clustering jobs on small made-up input.
 */
public class OCRAndSPCsTest extends TestCase {

	private File dir;

	protected void setUp() throws Exception {
		dir = Files.createTempDirectory("ocrspc").toFile();
	}

	private File write(String name, String text) throws Exception {
		File f = new File(dir, name);
		f.getParentFile().mkdirs();
		Files.write(f.toPath(), text.getBytes("UTF-8"));
		return f;
	}

	public void testLevenshtein() {
		// Each of these pairs differs by one insertion, deletion or substitution. kitten to
		// sitting needs two substitutions and one insertion, and an empty string costs the other's
		// length.
		assertEquals(1, getLevenshteinDistance.get("hose", "house"));
		assertEquals(1, getLevenshteinDistance.get("house", "hous"));
		assertEquals(1, getLevenshteinDistance.get("house", "honse"));
		assertEquals(3, getLevenshteinDistance.get("kitten", "sitting"));
		assertEquals(4, getLevenshteinDistance.get("", "abcd"));
	}

	/** Runs in its own process, as the job reads and writes paths relative to the working directory. */
	public void testCheckAmountOfOCRerror() throws Exception {
		String ocr = "G:/home/user1/velvidor/clusters/OCR/";
		// ab and ac also differ by one letter, yet the expected total of 2 shows they are not
		// counted.
		write(ocr + "1900.txt", "house\thonse\tab\tac\n");
		write(ocr + "1901.txt", "garden\tgardcn\tstreet\n");
		new File(dir, "G:/home/user1/WSE").mkdirs();
		assertEquals(0, ChildJvm.run(dir, "OCR.CheckAmountOfOCRerror"));
		// The job writes OCRcountfile.txt into the WSE folder made above.
		String out = new String(Files.readAllBytes(new File(dir, "G:/home/user1/WSE/OCRcountfile.txt").toPath()), "UTF-8");
		assertTrue(out.contains("house\thonse\ttotal for one year 1"));
		assertTrue(out.contains("garden\tgardcn\ttotal for one year 1"));
		assertTrue(out.contains("In total we found 2 errors in all files"));
	}

	public void testSPCsorting() throws Exception {
		// The verb before the underscore becomes the key, so komma_lasa and komma_in group as
		// komma with two particles. Its score 0.719 is the first row's.
		File in = write("pred.txt", " 1\t1:spc\t1:spc\t0.719\t(komma_lasa)\n 2\t1:spc\t1:spc\t0.9\t(ga_ut)\n"
				+ " 3\t2:no_spc\t1:spc\t+\t0.8\t(se_pa)\n 4\t1:spc\t2:no_spc\t+\t0.6\t(ta_in)\n"
				+ " 5\t2:no_spc\t2:no_spc\t0.95\t(ata_mat)\n 6\t1:spc\t1:spc\t0.5\t(komma_in)\n");
		File out = new File(dir, "out.txt");
		SPCs.SPCsorting.main(new String[] { in.getPath(), out.getPath() });
		String s = new String(Files.readAllBytes(out.toPath()));
		assertTrue(s.contains("\nse 0.8 1 [pa]\n\nFalse Negatives"));
		assertTrue(s.contains("\nta 0.6 1 [in]\n\nTrue Positives"));
		assertTrue(s.contains("\nga 0.9 1 [ut]\nkomma 0.719 2 [lasa, in]\n"));
		// Only row 5 has no_spc in both label columns, matching the count 1.
		assertTrue(s.contains("Antalet no SPC första verb är 1"));
	}

	public void testClustering() throws Exception {
		File arff = write("d.arff", "@relation pairs\n@attribute x numeric\n@attribute y numeric\n"
				+ "@attribute class {a,b}\n@data\n1.0,1.0,a\n1.2,0.8,a\n0.9,1.1,a\n10.0,10.0,b\n10.1,9.9,b\n9.8,10.2,b\n");
		String out = Stdout.of(() -> SPCs.Clustering.main(new String[] { arff.getPath(), "2", "2" }));
		// each group has squared error 0.28/3 about its centroid
		assertTrue(out.contains("Sum of squared errors: 0.1866666"));
		assertTrue(out.contains("AIC score: -3.905524"));
		assertTrue(out.contains("BIC score: -5.154967"));
		// Splitting on the cluster headers gives the text before the first header plus one piece
		// per cluster, hence 3.
		String[] clusters = out.split("cluser \\d:");
		assertEquals(3, clusters.length);
		for (int c = 1; c < 3; c++)
			assertTrue(clusters[c].matches("\\s*(\\t[\\d.]+,[\\d.]+,a\\s*){3}") || clusters[c].matches("\\s*(\\t[\\d.]+,[\\d.]+,b\\s*){3}"));
	}

	/** With -1 the given file is clustered on all its attributes. */
	public void testClusteringWithoutClass() throws Exception {
		File arff = write("n.arff", "@relation pairs\n@attribute x numeric\n@attribute y numeric\n@data\n1.0,1.0\n1.2,0.8\n10.0,10.0\n10.2,9.8\n");
		String out = Stdout.of(() -> SPCs.Clustering.main(new String[] { arff.getPath(), "-1", "2" }));
		// each pair has squared error 0.04 about its centroid
		assertTrue(out, out.contains("Sum of squared errors: 0.07999999"));
		// Values are printed without a trailing .0, so 1.0 appears as 1.
		assertTrue(out, out.contains("\t1,1\n\t1.2,0.8\n") && out.contains("\t10,10\n\t10.2,9.8\n"));
	}
}
