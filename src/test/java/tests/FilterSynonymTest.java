/*
 * Checks the threshold filter of mergeTerms.filter_synonym on a hand-built synonym group. The test
 * sets the two global correlation thresholds, then builds a Synonyms object with two extra
 * synonyms and three co-occurring terms. It supplies correlations keyed as representative&&&term
 * and compares the sets that survive. The thresholds are static fields shared by the whole JVM, so
 * they are saved first and restored in the finally block.
 */
package tests;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.TreeSet;

import CoOccurrence.CoOccurrence_2;
import junit.framework.TestCase;
import settings.Properties;
import util.Synonyms;
import util.Term;
import find.mergeTerms;

public class FilterSynonymTest extends TestCase {

	/**
	 * The rule Evaluate's threshold sweep rests on: a direct synonym or co-occurring term whose
	 * (cached) correlation with the representative is below its overall threshold is dropped, one
	 * equal to it is kept.
	 */
	public void testThresholdRule() {
		Double syns = Properties.corr_overall_thresh_syns, indirect = Properties.corr_overall_thresh_indirect;
		Properties.corr_overall_thresh_syns = 0.3;
		Properties.corr_overall_thresh_indirect = 0.4;
		try {
			ArrayList<CoOccurrence_2> co = new ArrayList<CoOccurrence_2>();
			for (String t : new String[] { "Albany", "Chicago", "Boston" })
				co.add(new CoOccurrence_2(new Term("Obama"), new Term(t), 5.0));
			Synonyms s = new Synonyms("Obama", 10.0, co, new HashMap<String, Double>());
			s.addSynonym("Senator_Obama");
			s.addSynonym("Barack_Obama");
			s.get_cooccurSet(true);

			HashMap<String, ArrayList<Double>> fr = new HashMap<String, ArrayList<Double>>();
			HashMap<String, Double> corr = new HashMap<String, Double>();
			String[] terms = { "Obama", "Senator_Obama", "Barack_Obama", "Albany", "Chicago", "Boston" };
			// Values pair with terms by index. Against the synonym threshold 0.3, Senator_Obama at
			// 0.3 stays and Barack_Obama at 0.29 goes. Against 0.4, Albany at 0.4 and Boston at
			// 0.8 stay, and Chicago at 0.39 goes.
			double[] c = { 1.0, 0.3, 0.29, 0.4, 0.39, 0.8 };
			for (int i = 0; i < terms.length; i++) {
				fr.put(terms[i], new ArrayList<Double>(Arrays.asList(1.0, 2.0)));
				// Keys join the representative and the term with &&&. The representative's own
				// entry gets 1.0, so it is never below either threshold.
				corr.put("Obama&&&" + terms[i], c[i]);
			}
			Synonyms f = mergeTerms.filter_synonym(s, corr, fr);
			assertEquals(new TreeSet<String>(Arrays.asList("Obama", "Senator_Obama")), new TreeSet<String>(f.getSynonymSet()));
			assertEquals(new TreeSet<String>(Arrays.asList("Albany", "Boston")), new TreeSet<String>(f.get_cooccurSet(false)));
		} finally {
			Properties.corr_overall_thresh_syns = syns;
			Properties.corr_overall_thresh_indirect = indirect;
		}
	}
}
