package tests;

import java.io.File;
import java.io.FileWriter;

import junit.framework.TestCase;
import util.Synonyms;
import find.mergeTerms;

public class MergeTermsTest extends TestCase {

	private static File write(String text) throws Exception {
		File f = File.createTempFile("merge", ".txt");
		FileWriter w = new FileWriter(f);
		w.write(text);
		w.close();
		return f;
	}

	public void testMerge() throws Exception {
		File dict = write("Barack Obama\t18\nObama\t18\nSenator Obama\t6\nChicago\t15\nIllinois\t12\nhealth\t6\n");
		File graph = write("Barack_Obama\tChicago\t6.0\t1.0\nObama\tIllinois\t6.0\t1.0\nObama\thealth\t6.0\t1.0\n"
				+ "Senator_Obama\tIllinois\t3.0\t0.5\nBarack_Obama\tIllinois\t3.0\t0.5\n");
		Synonyms s = mergeTerms.merge(new String[] { dict.getPath(), graph.getPath(), "Barack_Obama" });
		assertEquals("Barack_Obama", s.getrepresentative());
		assertTrue(s.getSynonymSet().contains("Obama"));
		assertTrue(s.get_cooccurSet(false).contains("Chicago"));
	}
}
