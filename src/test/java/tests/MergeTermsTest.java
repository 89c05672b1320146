/*
 * Tests how find.mergeTerms and util.Synonyms merge term groups. One test runs mergeTerms.main on
 * a dictionary and a graph written to temp files and checks the last line printed. The other tests
 * build a one-year Synonyms group with a single pair. They then check merging across years,
 * collecting co-occurring terms, and UpdateCoOccurrence.update.
 */
package tests;

import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

import junit.framework.TestCase;
import util.Synonyms;
import util.Term;
import util.UpdateCoOccurrence;
import CoOccurrence.CoOccurrence_2;
import find.mergeTerms;

public class MergeTermsTest extends TestCase {

	/**
	 * Each call creates a new temp file, removed when the JVM exits. The text is written in the
	 * platform's default charset.
	 */
	private static File write(String text) throws Exception {
		File f = File.createTempFile("merge", ".txt");
		f.deleteOnExit();
		FileWriter w = new FileWriter(f);
		w.write(text);
		w.close();
		return f;
	}

	/** Groups that share a term (Obama) must not take the query's group away from it. */
	public void testMainPrintsQueryGroup() throws Exception {
		// Dictionary entries separate words with spaces, while graph entries join them with
		// underscores.
		File dict = write("Barack Obama\t40\nObama\t30\nSenator Obama\t12\nPresident Obama\t15\nBarack\t6\n"
				+ "Hillary Clinton\t20\nClinton\t14\nSenator Clinton\t11\nChicago\t14\nWhite House\t11\nmet\t25\nSpringfield\t1\n");
		File graph = write("Barack_Obama\tHillary_Clinton\t8.0\nObama\tHillary_Clinton\t5.0\nSenator_Obama\tChicago\t4.0\n"
				+ "President_Obama\tWhite_House\t6.0\nBarack_Obama\tWhite_House\t3.0\nObama\tClinton\t4.0\n"
				+ "Senator_Clinton\tChicago\t3.0\nHillary_Clinton\tWhite_House\t4.0\nBarack_Obama\tmet\t5.0\n"
				+ "Clinton\tmet\t3.0\nObama\tSpringfield\t7.0\n");
		// Only the final line, the query's group, is compared; earlier lines may describe other
		// groups.
		String[] lines = Stdout.of(() -> mergeTerms.main(new String[] { dict.getPath(), graph.getPath(), "Barack_Obama" }))
				.trim().split("\n");
		// The line holds the representative and its dictionary count, then the synonym set and the
		// co-occurring terms, each in brackets.
		assertEquals("Barack_Obama : 40.0\t[Barack, Barack_Obama, Obama][Hillary_Clinton, Springfield, White_House]",
				lines[lines.length - 1]);
	}

	/**
	 * Each call builds a new group with Barack_Obama as representative at 40 and one pair with
	 * Chicago at the given frequency, so two calls hold equal pairs.
	 */
	private static Synonyms year(double frequency) {
		HashMap<String, Double> dict = new HashMap<String, Double>();
		dict.put("Barack_Obama", 40.0);
		ArrayList<CoOccurrence_2> pairs = new ArrayList<CoOccurrence_2>();
		pairs.add(new CoOccurrence_2(new Term("Barack_Obama"), new Term("Chicago"), frequency));
		return new Synonyms("Barack_Obama", 40.0, pairs, dict);
	}

	public void testMergeBetweenYearsAddsSharedPair() {
		Synonyms first = year(18.0);
		Synonyms merged = first.mergeBetweenYears(year(15.0));
		// 18 + 15: the frequencies of the shared pair are summed.
		assertEquals(33.0, merged.getCoOcc().keySet().iterator().next().getFrequency());
		// the merged year keeps its own count
		assertEquals(18.0, first.getCoOcc().keySet().iterator().next().getFrequency());
	}

	/** Every one-word synonym is found again, so each of their partners is listed, and no synonym. */
	public void testCooccurSetOfOneWordSynonyms() {
		Synonyms s = year(5.0);
		for (String t : new String[] { "Obama", "Barack", "President", "Hussein" })
			s.addSynonym(t);
		s.addTerm(new CoOccurrence_2(new Term("Barack"), new Term("Springfield"), 5.0));
		s.addTerm(new CoOccurrence_2(new Term("Obama"), new Term("Washington"), 5.0));
		s.addTerm(new CoOccurrence_2(new Term("Washington"), new Term("Barack_Obama"), 3.0));
		// Washington pairs with both Obama and Barack_Obama yet is listed once.
		assertEquals("[Springfield, Chicago, Washington]", s.get_cooccurSet(true).toString());
	}

	/** A pair of two terms outside the group keeps its count when the group's pairs are unified. */
	public void testUpdateKeepsPairOfOtherTerms() {
		Synonyms s = year(5.0);
		CoOccurrence_2 pair = new CoOccurrence_2(new Term("Hillary_Clinton"), new Term("White_House"), 4.0);
		s.addTerm(pair);
		// An empty mapping and an empty set leave nothing to rename or exclude.
		UpdateCoOccurrence.update(new HashMap<String, String>(), s, new HashSet<String>());
		assertEquals(4.0, s.getCoOcc().get(pair).getFrequency());
		// Both the stored entry and the pair object that was added keep 4.0.
		assertEquals(4.0, pair.getFrequency());
	}
}
