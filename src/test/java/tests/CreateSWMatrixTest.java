/*
 * Each test prepares a temporary working folder that holds the cleaning script copied from the
 * stubs folder and text files for each year. It runs a job in a child JVM inside that folder and
 * then reads the graph files the job wrote.
 */
package tests;

import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import junit.framework.TestCase;
import settings.Properties;
import util.CreateMLdata;

public class CreateSWMatrixTest extends TestCase {

	/**
	 * This line appears three times per file, which gives the asserted frequency of 3.0 for
	 * Barack_Obama and Hillary_Clinton.
	 */
	private static final String LINE = "Barack Obama met Hillary Clinton in Chicago.\n";

	/** Runs CreateMLdata in the child JVM: a[0] is the term file. */
	public static void main(String[] a) {
		// This is the entry point the child JVM starts in testCreateMLdata.
		CreateMLdata.getTerms(a[0]);
		CreateMLdata.getTextAndGraphs();
	}

	private static void write(File file, String s) throws Exception {
		file.getParentFile().mkdirs();
		FileWriter w = new FileWriter(file);
		w.write(s);
		w.close();
	}

	/** A temp working directory with the cleaner stand-in and one text file of each year. */
	private static File dir(String... years) throws Exception {
		File dir = Files.createTempDirectory("swm").toFile();
		String pl = "cleaningandExtrDictv.5withTT-NER-forSynonyms.pl";
		// The job finds the script relative to its working directory, so the script is copied into
		// dir.
		Files.copy(new File("stubs", pl).toPath(), new File(dir, pl).toPath(), StandardCopyOption.REPLACE_EXISTING);
		for (String y : years)
			write(new File(dir, Properties.text + "/" + y + "/day.txt"), LINE + LINE + LINE
					+ "Hillary Clinton met Bill Clinton.\nHillary Clinton met Bill Clinton.\nHillary Clinton met Bill Clinton.\n");
		return dir;
	}

	private static File graph(File dir, String query, String year) {
		// The graph path has the form graphs/query/year/graphN1 + query + "." + year + graphN2.
		return new File(dir, Properties.graphs + "/" + query + "/" + year + "/" + Properties.graphN1 + query + "." + year
				+ Properties.graphN2);
	}

	public void testCreateSWMatrix() throws Exception {
		File dir = dir("2005");
		// The query "barack obama" gets the folder name barack-obama.
		assertEquals(0, ChildJvm.run(dir, "util.CreateSWMatrix", "barack obama", "2005", "10", "true"));
		File graph = graph(dir, "barack-obama", "2005");
		String g = new String(Files.readAllBytes(graph.toPath()));
		assertTrue(g.contains("Barack_Obama\tHillary_Clinton\t3.0\t"));
		// Lines without the query are not gathered.
		assertFalse(g.contains("Bill_Clinton"));

		// Running again with false leaves the modification time unchanged, so the existing graph
		// is not rewritten.
		long modified = graph.lastModified();
		assertEquals(0, ChildJvm.run(dir, "util.CreateSWMatrix", "barack obama", "2005", "10", "false"));
		assertEquals(modified, graph.lastModified());
	}

	public void testCreateMLdata() throws Exception {
		File dir = dir("2004", "2005");
		write(new File(dir, "terms.txt"), "obama\n");
		write(new File(dir, "Times_obama_0.3.txt"), "2004 senator 0.5 chicago 0.4\n");
		write(new File(dir, "NYTTimes_obama_0.3.txt"), "2005 president 0.5 house 0.3\n");
		assertEquals(0, ChildJvm.run(dir, "tests.CreateSWMatrixTest", new File(dir, "terms.txt").getPath()));
		// Each year given in the term files gets its own graph containing the pair.
		for (String y : new String[] { "2004", "2005" })
			assertTrue(new String(Files.readAllBytes(graph(dir, "obama", y).toPath())).contains("Barack_Obama\tHillary_Clinton\t3.0\t"));
	}
}
