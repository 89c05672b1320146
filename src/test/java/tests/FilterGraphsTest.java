/*
 * Runs two command-line jobs from the general package inside a fresh temporary folder and checks
 * the files they leave there. The filter test writes a query list and one graph file per decade,
 * then calls FilterGraphs.main with the query file, the graph folder and an output folder. It
 * reads back one output file per decade. The directory test only checks that each expected
 * subfolder exists after the job runs.
 */
package tests;

import java.io.File;
import java.nio.file.Files;

import junit.framework.TestCase;

/**
 * The graph filter and the directory set-up jobs in a temporary folder.
 */
public class FilterGraphsTest extends TestCase {

	public void testFilterGraphs() throws Exception {
		File dir = Files.createTempDirectory("filter").toFile();
		File graphs = new File(dir, "graphs");
		graphs.mkdirs();
		Files.write(new File(dir, "q.txt").toPath(), "deklamation\t1\n".getBytes("UTF-8"));
		// Each sentence line holds the year, an id, an empty field and the tokens, with the query
		// term in double brackets. In s1 the pair sits a few words apart; in s2 the filler letters
		// a to u separate them.
		String s1 = "1905\ts1\t\tdet var en lång [[deklamation..nn.1]] om tal..nn.1 i hus..nn.1 ";
		String s2 = "1915\ts2\t\t[[deklamation..nn.1]] a b c d e f g h i j k l m n o p q r s t u tal..nn.1 ";
		// Each graph line holds two terms, two numbers and the sentence, first bare and then in
		// brackets. The file name carries the decade that names the output file.
		Files.write(new File(graphs, "g_deklamation.1900-1909.txt").toPath(), ("deklamation..nn.1\ttal..nn.1\t2.0\t1.0\t" + s1 + "\t[" + s1
				+ "]\nhus..nn.1\ttal..nn.1\t1.0\t0.5\t" + s1 + "\t[" + s1 + "]\n").getBytes("UTF-8"));
		Files.write(new File(graphs, "g_deklamation.1910-1919.txt").toPath(), ("tal..nn.1\tdeklamation..nn.1\t1.0\t1.0\t" + s2 + "\t["
				+ s2 + "]\n").getBytes("UTF-8"));
		File out = new File(dir, "filtered");
		general.FilterGraphs.main(new String[] { dir + "/q.txt", graphs.getPath(), out.getPath() });
		String first = new String(Files.readAllBytes(new File(out, "1900-1909.txt").toPath()), "UTF-8");
		// The kept line shows the pair without its ..nn.1 suffixes and brackets both words in the
		// sentence. Other lemmas, such as hus..nn.1, stay as they were.
		assertTrue(first.startsWith("deklamation\ttal\t2.0\t1905  det var en lång [deklamation] om [tal] i hus..nn.1\t"));
		assertEquals(1, first.split("\n").length);
		// the pair stands 22 words apart
		assertEquals(0, new File(out, "1910-1919.txt").length());
	}

	public void testGenerateDirectoryStructure() throws Exception {
		File dir = new File(Files.createTempDirectory("dirs").toFile(), "corpus");
		general.generateDirectoryStructure.main(new String[] { dir.getPath() });
		for (String s : new String[] { "text", "clusters", "graphs", "code", "cleaned" })
			assertTrue(new File(dir, s).isDirectory());
	}
}
