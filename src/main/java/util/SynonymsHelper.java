/*
 * Static helpers that compare, index and resolve synonym terms whose representatives are words
 * joined by underscores. isSubTerm and isSubTerm_soft decide whether one term's words lie inside
 * another's. The soft path goes through isSoftSubTerm, which for one-word cases also checks
 * getJaccard over co-occurrence lists and how close the two scores are. update builds a
 * word-to-terms index, and buildSynonymMap and getFinal pick a representative by score or by
 * pattern match. The getAllSynClasses and mergeAllSynClasses methods fill and combine the direct
 * and indirect co-occurrence maps held on a Synonyms object, and the print methods write these
 * structures to standard output.
 */
package util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SynonymsHelper {

	
	/**
	 * Tests whether the words of the shorter representative occur, in order and
	 * case-insensitively, in the longer one; on equal length syn1 counts as the shorter. The
	 * pattern must match the whole longer string and ends with the last word, so "john_smith"
	 * becomes (?i).*john_.*smith, which matches "dr_john_a_smith" but not "john_smith_jr".
	 */
	public static boolean isSubTerm(Synonyms syn1, Synonyms syn2) {
		String[] s1;
		String s2;
		if (syn1.getrepresentative().length() > syn2.getrepresentative().length()) {
			s1 = syn2.getrepresentative().split("_");
			s2 = syn1.getrepresentative();
		}
		else {
			s1 = syn1.getrepresentative().split("_");
			s2 = syn2.getrepresentative();			
		}
		String regex_str = "(?i)";
		for (int i=0; i < s1.length - 1; i++) {
			regex_str += (".*" + s1[i] + "_");			
		}
		regex_str += (".*" + s1[s1.length-1]);
				
		return s2.matches(regex_str);
	}
	
	/**
	 * Splits both representatives shorter first, rejects the pair in the title cases below, and
	 * otherwise delegates to isSoftSubTerm.
	 */
	public static boolean isSubTerm_soft(Synonyms syn1, Synonyms syn2, HashSet<String> stopwords) {
		String[] s1, s2;
		String r1 = syn1.getrepresentative();
		String r2 = syn2.getrepresentative();
		
		if (r1.length() > r2.length()) {
			s1 = r2.split("_");
			s2 = r1.split("_");
		}
		else {
			s1 = r1.split("_");
			s2 = r2.split("_");			
		}
		
		/*check for Mr. etc. if s1 is mr but s2 cocurs with a mr. then next if*/
		if (r1.matches("(?i)mr.*|mrs.*|ms.*")) {
			if (r2.matches("(?i)mr.*|mrs.*|ms.*"))
				return false;
			
			for (String coo: syn2.get_cooccurSet(false))
				if (coo.matches("(?i)mr.*|mrs.*|ms.*")) 
					return false;
			
		}
		// Same check with the roles of the two terms swapped.
		if (r2.matches("(?i)mr.*|mrs.*|ms.*")) {
			if (r1.matches("(?i)mr.*|mrs.*|ms.*"))
				return false;
			
			for (String coo: syn1.get_cooccurSet(false))
				if (coo.matches("(?i)mr.*|mrs.*|ms.*")) 
					return false;
			
		}

		return isSoftSubTerm(s1, s2, syn1, syn2, stopwords);

	}

	/**
	 * Returns true when one term's word set contains the other's; if either set has exactly one
	 * word, closeness of co-occurrence and of score is also required.
	 */
	public static boolean isSoftSubTerm(String[] s1, String[] s2, Synonyms syn1, Synonyms syn2, HashSet<String> stopwords) {
		
		Set<String> set1 = new HashSet<String>();
		Set<String> set2 = new HashSet<String>();
		double jaccard;
		
		/*collect the words of s1 and s2, skipping stopwords in terms longer than two words*/
		for (String s: s1) {
			// Stopwords are dropped only from terms of three or more words, so a two-word term
			// keeps both words even if one is a stopword.
			if (s1.length > 2) {
				if (!stopwords.contains(s.toLowerCase())) {
					set1.add(s);
				}				
			}
			else
				set1.add(s);
				
		}
		for (String s: s2) {
			if (s2.length > 2) {
				if (!stopwords.contains(s.toLowerCase())) {
					set2.add(s);
				}				
			}
			else
				set2.add(s);	
		}
		
		
		/*Simple rule applied for patterns such as "andrew carnegie" and "andrew hearst"*/
		if ((set1.size() == 1 || set2.size() == 1) && (set1.containsAll(set2) || set2.containsAll(set1))) {
			// Needs co-occurrence similarity of at least 0.80 and a relative score gap |a-b|/(a+b)
			// of at most 0.25; scores 10 and 6 give 4/16 = 0.25, which passes.
			jaccard = getJaccard(syn1.get_cooccurSet(true), syn2.get_cooccurSet(true));
			if (jaccard >= 0.80 && Math.abs(syn1.getScore() - syn2.getScore())/(syn1.getScore() + syn2.getScore()) <=0.25) {	
				return true;			
			}
		}
		else if (set1.containsAll(set2) || set2.containsAll(set1)) {			
			return true;
		}
		return false;
	}
	
	/**
	 * Returns 1.0 when the shared count, raised by 15%, reaches the size of either list, otherwise
	 * intersection over union with union = size1 + size2 - intersection. Sizes 10 and 20 with 9
	 * shared give 9 × 1.15 = 10.35 ≥ 10, so 1.0; sizes 20 and 20 with 9 shared give 9/31.
	 */
	public static double getJaccard(ArrayList<String> al1, ArrayList<String> al2){
		double al1sz = al1.size();
		double al2sz = al2.size();
		double intersection = 0.0; //number of  common elements in sets
		double union = 0.0;		
		double jaccard = 0.0;
		String common = "";
		String non_common = "";
		
		for (String s1: al1) {
			if (al2.contains(s1)) {
				intersection = intersection + 1.0;
				common += " " + s1;					
			}
			else {
				union = union + 1.0;
				non_common += " " + s1;
			} 
		}
		union = (double)(al1.size() + al2.size()) - intersection;
		
		// If either list is empty, 0 ≥ 0 holds and the result is 1.0.
		if (intersection*1.15 >= al1sz || intersection*1.15 >= al2sz) {
			jaccard = 1.0;
		}
		else
			jaccard = intersection/union;

		return jaccard;
	}
	
	/**
	 * Counts entries of terms1, duplicates included, that also occur in termsn, so the result
	 * never exceeds terms1.length; getFinal relies on this to index its candidate buckets.
	 */
	public static double getoverlapofTerms (String[] terms1, String[] termsn) {
		double overlap = 0.0;
		
		ArrayList<String> al1 = new ArrayList<String>(); 
		ArrayList<String> al2 = new ArrayList<String>(); 
		for (String t: terms1) {
			al1.add(t);
		}
		for (String t: termsn) {
			al2.add(t);
		}
		
		for (String s1: al1) {
			if (al2.contains(s1)) {
				overlap++;					
			}
		}

		return overlap;
	}
	
	/**
	 * Like getJaccard without the 15% slack: containment of one array in the other gives 1.0, so
	 * {a,b} against {a,b,c} scores 1.0, while {a,b,c} against {b,c,d} gives 2/4 = 0.5.
	 */
	public static double getjaccardofTerms (String[] terms1, String[] termsn) {
		ArrayList<String> al1 = new ArrayList<String>();
		ArrayList<String> al2 = new ArrayList<String>();
		for (String t: terms1) {
			al1.add(t);
		}
		for (String t: termsn) {
			al2.add(t);
		}
		double intersection = 0.0; //number of  common elements in sets
		double union = 0.0;		
		double jaccardscore = 0.0;

		for (String s1: al1) {
			if (al2.contains(s1)) {
				intersection++;					
			}
		}
		union = (double)(al1.size() + al2.size()) - intersection;

		if (intersection >= al1.size() || intersection >= al2.size()) {
			jaccardscore = 1.0;
		}
		else
			jaccardscore = intersection/union;

		return jaccardscore;
	}
	
	
	
	
	
	

	/**
	 * Indexes term under word only when the word has an uppercase letter (lowercasing changes it)
	 * and its lowercase form is not a stopword; otherwise the index is left unchanged.
	 */
	public static void update(Map<String, TreeSet<String>> index, String word, String term, Set<String> stopwords) {		
		TreeSet<String> terms = new TreeSet<String>(new SynonymComparator.SynonymCompRepr());
		String lc_word = word.toLowerCase();
		if (!lc_word.equals(word) && !stopwords.contains(lc_word)) {
			terms = index.get(word);
			if (terms == null) {			
				// With no entry under the exact spelling, an existing set under the lowercase key
				// is reused and also stored under the original spelling, so both keys share one
				// set.
				terms = index.get(lc_word);
				if (terms == null) {
					// Ordering and duplicate detection in these sets follow the
					// SynonymComparator.SynonymCompRepr comparator, not String equality.
					TreeSet<String> s = new TreeSet<String>(new SynonymComparator.SynonymCompRepr());
					s.add(term);
					index.put(word, s);
				}
				else {
					terms.add(term);
					index.put(word, terms);
				}
			}
			else {
				terms.add(term);
				index.put(word, terms);
			}
		}
	}
	
	
	/**
	 * A term missing from dict prints its value as null.
	 */
	public static void printIndex(Map<String, TreeSet<String>> index, HashMap<String, Double> dict) {
		String out = "";
		for (String s:index.keySet()) {
			out += s + ": ";
			for (String t: index.get(s)) {
				out += t + " " + dict.get(t) + "\t";
			}
			System.out.println(out);
			out = "";
			System.out.println("---------");
		}
	}

	public static void testPrint_Syns(Map<String, String> syns) {
		for (String s:syns.keySet()) {
			System.out.println(s + " -- " + syns.get(s));
		}
	}

	
	
	/**
	 * Prints only the entries whose key contains a match of pat_all, each as term, synonym set and
	 * co-occurrence list; testPrint does the same for every entry.
	 */
	public static void printFinal(Map<String, Synonyms> syns, Pattern pat_all) {
		Matcher m2;
		Synonyms term;
		System.out.println("---------synonyms---------");
		for (String s: syns.keySet()) {
			m2 = pat_all.matcher(s);
			if (m2.find()) {
				if ((term = syns.get(s)) != null) {
					System.out.print("#" + term + " ");
					Set<String> coOccurSet;
					if ((coOccurSet = syns.get(s).getSynonymSet()) != null) {
						System.out.print(coOccurSet);
						ArrayList<String> coOcc = new ArrayList<String>();
						if ((coOcc = syns.get(s).get_cooccurSet(true)) != null)
							System.out.println(coOcc);
					}
					else {
						System.out.println();
					}
				}
			}
		}
	
	}
	
	public static void testPrint(Map<String, Synonyms> syns) {
		Synonyms term;
		System.out.println("---------synonyms---------");
		for (String s: syns.keySet()) {
			if ((term = syns.get(s)) != null) {
				System.out.print("#" + term + " ");
				Set<String> coOccurSet;
				if ((coOccurSet = syns.get(s).getSynonymSet()) != null) {
					System.out.print(coOccurSet);
					ArrayList<String> coOcc = new ArrayList<String>();
					if ((coOcc = syns.get(s).get_cooccurSet(true)) != null)
						System.out.println(coOcc);
				}
				else {
					System.out.println();
				}
			}
		}
	}
	
	
	/**
	 * Inverts the synonym sets: each synonym string is gathered with every Synonyms object listing
	 * it, then mapped to the representative of the first object in SynonymCompScore order.
	 */
	public static HashMap<String, String> buildSynonymMap(Map<String, Synonyms> syns) {
		//map terms to a set of cops containing that term
		HashMap<String, TreeSet<Synonyms>> map = new HashMap<String, TreeSet<Synonyms>>();
		//ordered list of synsets constructed with the help of map
		for (Synonyms s: syns.values()) {
			s.get_cooccurSet(true);
			for (String t: s.getSynonymSet()) {
				TreeSet<Synonyms> synlist = new TreeSet<Synonyms>(new SynonymComparator.SynonymCompScore());
				synlist.add(s);
				TreeSet<Synonyms> synlist_prev = new TreeSet<Synonyms>(new SynonymComparator.SynonymCompScore());
				// put installs a fresh one-element set and returns the previous one; if there was
				// one, s is added to it and it is put back, so earlier entries are kept.
				synlist_prev = map.put(t, synlist);
				if (synlist_prev != null) {
					synlist_prev.add(s);
					map.put(t, synlist_prev);
				}
			}		
		}
	
		//map each synonym to its highest scoring representative
		HashMap<String, String> syn_map = new HashMap<String, String>();
		for (String s: map.keySet()) {
			TreeSet<Synonyms> list = map.get(s);
			Iterator<Synonyms> it = list.iterator();
			// Every set was created holding one entry, so next() always succeeds.
			syn_map.put(s, it.next().getrepresentative());
		}
	
		return syn_map;
	}


	
	/**
	 * Resolves a name to one Synonyms object through three increasingly loose searches, returning
	 * an empty Synonyms when none finds a match.
	 */
	public static Synonyms getFinal(Map<String, Synonyms> syns, Pattern pat_all, Pattern pat, HashMap<String, Double> cache_corr, String name) {
		Matcher m1,m2;
		
		// Ascending by score with one entry per distinct score: a later term with the same score
		// replaces the earlier one.
		Map<Double, Synonyms> syns_sorted  = new TreeMap<Double, Synonyms>();
		for (Synonyms s: syns.values()) {
			syns_sorted.put(s.getScore(), s);	
		}	
		
		/*first search, see if there is already a term similar to the name*/
		Synonyms pre_final = null;
		// Each match overwrites pre_final, so after this ascending loop it holds the
		// highest-scoring match.
		for (Synonyms syn:syns_sorted.values()) {
			String s = syn.getRepresentative();
			m2 = pat_all.matcher(s);
			if (m2.find()) {
				pre_final = syns.get(s);
			}
		}
		
		/*second search, see if there is already a term containing a synonym of the name*/
		if (pre_final == null) {
			for (Synonyms syn:syns_sorted.values()) {
				String s = syn.getRepresentative();
				for (String ss: syns.get(s).getSynonymSet()){
					m2 = pat_all.matcher(ss);
					if (m2.find()) {
						pre_final = syns.get(s);
					}
				}
			}
		}
		
		/*third search, pick the highest scoring term by its word overlap with the name*/
		if (pre_final == null) {
			// Buckets 0 to name_sp.length are keyed by how many name words a representative
			// shares, and within a bucket terms are keyed by score.
			Map<Integer, TreeMap<Double, Synonyms>> candidates  = new TreeMap<Integer, TreeMap<Double, Synonyms>>();
			String[] name_sp = name.split("_");
			for (int i = name_sp.length; i >= 0; i--) {
				candidates.put(i, new TreeMap<Double, Synonyms>());
			}
			
			for (Synonyms syn: syns_sorted.values()) {
				String s = syn.getRepresentative();
				m1 = pat.matcher(s);
				if (m1.find()) {
					TreeMap<Double, Synonyms> set = candidates.get((int)getoverlapofTerms(name_sp, syn.getrepresentative().split("_")));
					set.put(syn.getScore(), syn);
				}
			}
			
			// Only buckets with at least two shared words qualify, the largest overlap first, and
			// within a bucket the highest score wins; for name "john_f_kennedy" a term sharing all
			// three words beats any term sharing two.
			for (int i = name_sp.length; i > 1; i--) {
				TreeMap<Double, Synonyms> sort = candidates.get(i);
				if(!sort.isEmpty()) {
					return sort.descendingMap().firstEntry().getValue();
				}
			}
			
		}
		
		
		if (pre_final == null) {
			return new Synonyms();
		}
		else {
			return pre_final;

		}
		
	}
	
	
	
	/**
	 * Fills syn's direct map with, for each co-occurring term, the synonym set of that term's own
	 * entry in syns (empty when it has none), merged into what the map already holds; s must be a
	 * key of syns.
	 */
	public static Synonyms getAllSynClasses(String s, Map<String, Synonyms> syns) {
		Synonyms syn = syns.get(s);
		//direct 
		Set<String> co_syns = new HashSet<String>();
		HashMap<String, Set<String>> co_map = syn.directSynsOfCoOccrSet;
		ArrayList<String> co_terms = syn.get_cooccurSet(true);
		Synonyms synonyms;
		for (String co: co_terms) {
			if ((synonyms = syns.get(co)) == null) {
				co_syns = new HashSet<String>();
			} else {
				co_syns = synonyms.getSynonymSet();
			}
			if (!co_map.containsKey(co)) {
				co_map.put(co, co_syns);
			} else {
				Set<String> co_set = co_map.get(co);
				co_set.addAll(co_syns);
				co_map.put(co, co_set);
			}
		}
		return syn;
	}
	
	
	/**
	 * Indirect counterpart of getAllSynClasses, storing for each co-occurring term a new set
	 * filled from that term's get_cooccurSet(false).
	 */
	public static Synonyms getAllSynClasses_indirect(Synonyms s, Map<String, Synonyms> syns) {
		Synonyms syn = s;
		//indirect
		Set<String> co_syns_2;
		HashMap<String, Set<String>> co_map = syn.indirectSynsOfCoOccrSet;
		ArrayList<String> co_terms = syn.get_cooccurSet(true);
		Synonyms synonyms;
		for (String co: co_terms) {
			co_syns_2 = new HashSet<String>();
			if ((synonyms = syns.get(co)) == null) {
				co_syns_2 = new HashSet<String>();
			} 
			else {
				co_syns_2.addAll(synonyms.get_cooccurSet(false));
			}
			if (!co_map.containsKey(co)) {
				co_map.put(co, co_syns_2);
			} else {
				Set<String> co_set = co_map.get(co);
				co_set.addAll(co_syns_2);
				co_map.put(co, co_set);
			}
		}
		
		return syn;
	}
	
	
	/**
	 * Adds the argument's sets into syn's direct map only for keys syn already has; keys found
	 * only in the argument are not added, and syn is changed in place and returned.
	 */
	public static Synonyms mergeAllSynClasses(Synonyms syn, Map<String, Set<String>> directSynsOfCoOccrSet) {
		//direct 
		HashMap<String, Set<String>> co_map = syn.directSynsOfCoOccrSet;
		if (co_map.isEmpty() && directSynsOfCoOccrSet.isEmpty()) {
			return syn;
		}
		
		for (String co: co_map.keySet()) {
			if (directSynsOfCoOccrSet.containsKey(co)) {
				Set<String> co_set = co_map.get(co);
				co_set.addAll(directSynsOfCoOccrSet.get(co));
				co_map.put(co, co_set);
			}
		}
		return syn;
	}
	
	
	/**
	 * Indirect counterpart of mergeAllSynClasses, following the same rules.
	 */
	public static Synonyms mergeAllSynClasses_indirect(Synonyms syn, Map<String, Set<String>> indirectSynsOfCoOccrSet) {
		//indirect
		HashMap<String, Set<String>> co_map = syn.indirectSynsOfCoOccrSet;
		if (co_map.isEmpty() && indirectSynsOfCoOccrSet.isEmpty()) {
			return syn;
		}
		
		for (String co: co_map.keySet()) {
			if (indirectSynsOfCoOccrSet.containsKey(co)) {
				Set<String> co_set = co_map.get(co);
				co_set.addAll(indirectSynsOfCoOccrSet.get(co));
				co_map.put(co, co_set);
			}
			
		}
		return syn;
	}
	
}
