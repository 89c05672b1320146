/*
 * Builds an index from each word to the set of terms that contain it, keeping only words shared by
 * more than one term. Candidates are the co-occurrence matrix's terms plus dictionary terms that
 * match a pattern with enough weight, and SynonymsHelper.update files each underscore-separated
 * word of a term.
 */
package util;

import CoOccurrence.CoOccurrenceMatrix;
import CoOccurrence.CoOccurrence_2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BuildIndex {
	public static HashMap<String, TreeSet<String>> build (CoOccurrenceMatrix coMa,
			HashMap<String, Double> dict,
			Pattern pat_either,
			Pattern pat_all,
			Double dict_part_term_thresh,
			Double dict_all_term_thresh,
			Set<String> stopwords
			){
		HashMap<String, TreeSet<String>> index = new HashMap<String, TreeSet<String>>();
		HashMap<Term, ArrayList<CoOccurrence_2>> maIx = coMa.getIndex();
		Set<Term> terms = new HashSet<Term>();
		for (Term t :  maIx.keySet()){
			terms.add(t);
		}
		for (String t :  dict.keySet()){
			Matcher m = pat_either.matcher(t);
			Matcher m2 = pat_all.matcher(t);
			if (m.find()){
				// pat_either needs a weight at or above its threshold, while pat_all below needs
				// one strictly above its own.
				if (dict.get(t) >= dict_part_term_thresh){
					terms.add(new Term(t));
				}
			}
			if (m2.find()){
				if (dict.get(t) > dict_all_term_thresh){
					terms.add(new Term(t));
				}
			}
		}
		
		for (Term t : terms){
			Matcher m2 = pat_all.matcher(t.getTerm());
			String t_string = t.toString();
			// Candidates absent from the dictionary are skipped; the rest need a weight of at
			// least 5 or a pat_all match.
			if (dict.containsKey(t_string)){
				if (dict.get(t_string) >= 5 || m2.find()){
					String[] words = t.toString().split("_");
					for (String w : words){
						SynonymsHelper.update(index, w, t_string, stopwords);	
					}
				}
			}
		}
		HashMap<String, TreeSet<String>> filtered_index = new HashMap<String, TreeSet<String>>();
		for (String t : index.keySet()){
			TreeSet<String> s = new TreeSet<String>(new SynonymComparator.SynonymCompRepr());
			s = index.get(t);
			// Words that map to only one term are dropped.
			if (s.size() > 1){
				filtered_index.put(t, s);
			}
		}
		return filtered_index;
	}

}
