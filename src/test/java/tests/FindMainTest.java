/*
 * Runs find.Main end to end in a child JVM whose working directory is a temp folder. The first run
 * builds a co-occurrence graph and a filtered synonym file from a small text. A second run with
 * the create flag false must leave both untouched. The run helper passes the query, the year, a
 * count and that flag to ChildJvm.run. The second run is judged by the graph's modification time
 * and by the filtered file not coming back.
 */
package tests;

import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.List;

import junit.framework.TestCase;
import settings.Properties;

public class FindMainTest extends TestCase {

	private static int run(File dir, String create) throws Exception {
		return ChildJvm.run(dir, "find.Main", "barack obama", "2005", "10", create);
	}

	/**
	 * Runs find.Main in a temp working directory holding the fetched text and the cleaner stand-in,
	 * so the corpus reader is not needed.
	 */
	public void testMain() throws Exception {
		File dir = Files.createTempDirectory("find").toFile();
		// The path is laid out as Properties.text, then the year, then the query with its space
		// turned into a hyphen.
		File text = new File(dir, Properties.text + "/2005/barack-obama/textOnbarack-obama_NYT2005.txt");
		text.getParentFile().mkdirs();
		FileWriter w = new FileWriter(text);
		// Three identical lines give the pair Barack_Obama and Hillary_Clinton the count 3.0 that
		// the graph check expects.
		for (int i = 0; i < 3; i++)
			w.write("Barack Obama met Hillary Clinton in Chicago. Obama spoke in Chicago.\n");
		w.close();
		String pl = "cleaningandExtrDictv.5withTT-NER-forSynonyms.pl";
		// The Perl script the job calls is copied into the working directory first, replacing any
		// copy already there.
		Files.copy(new File("stubs", pl).toPath(), new File(dir, pl).toPath(), StandardCopyOption.REPLACE_EXISTING);
		assertEquals(0, run(dir, "true"));

		String name = Properties.graphN1 + "barack-obama.2005" + Properties.graphN2;
		File graph = new File(dir, Properties.graphs + "/barack-obama/2005/" + name);
		assertTrue(new String(Files.readAllBytes(graph.toPath())).contains("Barack_Obama\tHillary_Clinton\t3.0\t"));
		File filtered = new File(dir, Properties.synonyms + "/barack-obama/2005/" + name + "_filtered.txt");
		List<String> lines = Files.readAllLines(filtered.toPath());
		assertFalse(lines.isEmpty());
		for (String l : lines)
			assertTrue(l.contains("Obama"));

		// With false the graph is read back and nothing is filtered or written.
		long modified = graph.lastModified();
		filtered.delete();
		assertEquals(0, run(dir, "false"));
		assertEquals(modified, graph.lastModified());
		assertFalse(filtered.exists());
	}
}
