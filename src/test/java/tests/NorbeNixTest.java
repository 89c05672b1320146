/*
 * Runs T2T.CreateCooccurrenceGraph and NorbeNix.Main in child JVMs started in a temp folder that
 * setUp prepares with install.sh; tearDown deletes the folder. The NorbeNix test writes into the
 * graph and cluster folders configured in Settings.Properties under a query name unique to each
 * run. It writes empty files for every year outside 1990 to 1992. Afterwards it removes only the
 * folders it created. main is what the child JVM runs: it points the cleaned and text folders at
 * the temp folder, then calls NorbeNix.Main.
 */
package tests;

import java.io.File;
import java.io.PrintWriter;
import java.nio.file.Files;
import java.util.Arrays;

import junit.framework.TestCase;

import Settings.Properties;

/**
 * NorbeNix.Main and T2T.CreateCooccurrenceGraph run the stand-ins from their working directory,
 * so they run in a separate JVM started in a temporary directory holding the stand-ins.
 */
public class NorbeNixTest extends TestCase {

	private File dir;

	protected void setUp() throws Exception {
		dir = Files.createTempDirectory("norbenix").toFile();
		// install.sh receives the temp folder as its argument and must exit with 0 before any test
		// body runs.
		assertEquals(0, new ProcessBuilder("bash", new File("stubs/install.sh").getAbsolutePath(), dir.getPath())
				.inheritIO().start().waitFor());
	}

	protected void tearDown() throws Exception {
		delete(dir);
	}

	public void testCreateCooccurrenceGraph() throws Exception {
		write(new File(dir, "text/a.txt"), "newspaper press editor\nnewspaper press\nriver bank");
		write(new File(dir, "dict.txt"), "newspaper\t5\npress\t3\neditor\t2\nriver\t2");
		java("T2T.CreateCooccurrenceGraph", "text", "dict.txt", "0", "graph.txt");
		// newspaper and press share two lines. editor meets each of them once, giving 1.0 with 0.5
		// as the second value. river and bank give no edge because bank is not in the dictionary.
		assertEquals(Arrays.asList("newspaper\tpress\t2.0\t1.0", "editor\tnewspaper\t1.0\t0.5", "editor\tpress\t1.0\t0.5"),
				Files.readAllLines(new File(dir, "graph.txt").toPath()));
	}

	/** Years 1990 and 1991 have text; 1992 has none; the others are marked done beforehand. */
	public void testNorbeNixMain() throws Exception {
		// nanoTime makes the query name unique, so folders from earlier runs are not picked up.
		String q = "nbxtest" + System.nanoTime();
		File graphs = new File(Properties.graph, q), clusters = new File(Properties.clusters, q);
		// Computed before mkdirs, so the result is the outermost folder this test is about to
		// create.
		File[] made = { firstMissing(graphs), firstMissing(clusters) };
		try {
			graphs.mkdirs();
			clusters.mkdirs();
			// Years 1785 to 2007 are covered, except 1990 to 1992.
			for (int y = 1785; y <= 2007; y++)
				if (y < 1990 || y > 1992) {
					write(new File(graphs, Properties.graphN1 + q + "." + y + Properties.graphN2), "");
					write(new File(clusters, "clusters_" + q + y + "_.0.3.txt"), "");
				}
			for (String y : new String[] { "1990", "1991" }) {
				// Each file holds two topics, newspaper press editor and river bank water fish,
				// which the 0.5 clustering splits into two clusters.
				write(new File(dir, "cleaned/" + q + "/" + y + "/t.txt"), "the newspaper press editor\nthe river bank water\nriver water fish");
				write(new File(dir, "cleaned/" + q + "/" + y + "/dictionary/dict_" + q + "." + y + "_Lingua_NP_v3.txt"),
						"newspaper\t5\npress\t3\neditor\t2\nthe\t9\nriver\t2\nbank\t2\nwater\t2\nfish\t2");
			}
			// The stopword file sits at the drive-style relative path under dir; it lists the,
			// which the dictionary counts 9 times.
			write(new File(dir, "F:/home/researcher/WordSenseEvo/stopwords.txt"), "the");
			new File(dir, "F:/home/researcher/WordSenseEvo/statistics").mkdirs();
			write(new File(dir, "queries.txt"), q);
			// The child JVM runs this class's main with dir and the query file.
			java("tests.NorbeNixTest", dir.getPath(), "queries.txt");
			for (String y : new String[] { "1990", "1991" }) {
				assertTrue(Files.readAllLines(new File(graphs, Properties.graphN1 + q + "." + y + Properties.graphN2).toPath())
						.contains("editor\tnewspaper\t1.0\t0.5"));
				assertEquals(Arrays.asList("1\tbank\tfish\triver\twater", "2\teditor\tnewspaper\tpress"),
						Files.readAllLines(new File(clusters, "clusters_" + q + y + "_.0.5.txt").toPath()));
			}
			// 1992 has no text and no file written beforehand, so the job leaves its 0.3 cluster
			// file empty.
			assertEquals(0, new File(clusters, "clusters_" + q + "1992_.0.3.txt").length());
		} finally {
			// Deleting from the first missing folders removes everything the test added to the
			// shared locations.
			for (File f : made)
				delete(f);
		}
	}

	/** Started in the child JVM: the text folders under args[0], then NorbeNix.Main on args[1]. */
	public static void main(String[] args) {
		Properties.cleaned = args[0] + "/cleaned";
		Properties.output = args[0] + "/text";
		NorbeNix.Main.main(new String[] { args[1] });
	}

	private void java(String... args) throws Exception {
		assertEquals(0, ChildJvm.run(dir, args));
	}

	private static void write(File f, String text) throws Exception {
		f.getParentFile().mkdirs();
		PrintWriter out = new PrintWriter(f);
		out.println(text);
		out.close();
	}

	/** The outermost folder of f's path that does not exist yet, so that all the test made goes. */
	private static File firstMissing(File f) {
		// Climbs while the parent is missing. For a/b/c where only a exists, the result is a/b.
		while (!f.getParentFile().exists())
			f = f.getParentFile();
		return f;
	}

	private static void delete(File f) {
		// listFiles returns null for a plain file, which ends the recursion.
		File[] files = f.listFiles();
		if (files != null)
			for (File c : files)
				delete(c);
		f.delete();
	}
}
