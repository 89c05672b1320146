package tests;

import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;

import junit.framework.TestCase;
import util.Term;
import Calcs.createSlidingWindowGraphs;
import CoOccurrence.CoOccurrenceMatrix;
import CoOccurrence.CoOccurrence_2;

public class SlidingWindowTest extends TestCase {

	/**
	 * Window 3: alpha and gamma three tokens apart are not counted; alpha and beta in two lines add
	 * up to 2, counted once in the line that holds them twice.
	 */
	public void testWindow() throws Exception {
		File dir = Files.createTempDirectory("sw").toFile();
		File text = new File(dir, "text");
		text.mkdirs();
		FileWriter w = new FileWriter(new File(text, "a.txt"));
		w.write("alpha beta\n[[alpha]] x beta alpha\nalpha x x gamma\n");
		w.close();
		File dict = new File(dir, "dict.txt");
		w = new FileWriter(dict);
		w.write("alpha\t5\nbeta\t5\ngamma\t5\n");
		w.close();
		CoOccurrenceMatrix m = createSlidingWindowGraphs.mainSlidingWindow(new String[] { text.getPath(),
				dict.getPath(), new File(dir, "graph.txt").getPath(), "3" });
		assertEquals(1, m.size());
		assertEquals(2.0, m.get(new CoOccurrence_2(new Term("beta"), new Term("alpha"), 0.0)).getFrequency());
		assertNull(m.get(new CoOccurrence_2(new Term("alpha"), new Term("gamma"), 0.0)));
	}
}
