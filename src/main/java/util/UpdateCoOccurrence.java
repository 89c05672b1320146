/*
 * Rewrites the co-occurrence pairs of synonym groups so that equivalent terms collapse onto one
 * form and the frequencies of pairs that become equal are added together. `update` handles one
 * group. A side found in its synonym set becomes the group representative, and other strings go
 * through `synonymMap`. A pair survives only if some mapped string with uppercase letters
 * co-occurs at least twice. `unifyIndirect` first fills `synonymMap` by pairing co-occurring terms
 * whose underscore-separated tokens nest, via `isSoftSubTerm`. It then rewrites every group's
 * pairs through that map.
 */
package util;

import CoOccurrence.CoOccurrence_2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class UpdateCoOccurrence {

	public static Synonyms update(Map<String, String> synonymMap, Synonyms syn,
			HashSet<String> stopwords) {

		Map<CoOccurrence_2, CoOccurrence_2> coSet = new HashMap<CoOccurrence_2, CoOccurrence_2>();
		coSet = syn.getCoOcc();
		Set<String> synonym_set = syn.getSynonymSet();
		ArrayList<CoOccurrence_2> co_to_remove = new ArrayList<CoOccurrence_2>();

		// Puts and removes go to this copy, so the loop over `coSet`'s keys is not changed while
		// it runs.
		Map<CoOccurrence_2, CoOccurrence_2> coSet_copy = new HashMap<CoOccurrence_2, CoOccurrence_2>(
				coSet);
		for (CoOccurrence_2 co : coSet.keySet()) {
			// In the branch where neither side is a synonym, this pair keeps its empty terms until
			// it is replaced from `to_keep`.
			CoOccurrence_2 co_unified = new CoOccurrence_2(new Term(""), new Term(""), 0.0);
			String co_string = "";
			ArrayList<String> co_Strings = new ArrayList<String>();
			// The first side is tested first, so a pair with both sides in the synonym set takes
			// this branch.
			if (synonym_set.contains(co.getFirst().toString())) {
				co_string = co.getSecond().toString();
				co_unified.setFirst(syn.getrepresentative());
				if (synonymMap.containsKey(co_string)) {
					co_unified.setSecond(synonymMap.get(co_string));
				}
				else
					co_unified.setSecond(co_string);
				co_unified.setFrequency(co.getFrequency());
				co_Strings.add(co_string);
			} else if (synonym_set.contains(co.getSecond().toString())) {
				co_string = co.getFirst().toString();
				co_unified.setSecond(syn.getrepresentative());
				if (synonymMap.containsKey(co_string)) {
					co_unified.setFirst(synonymMap.get(co_string));
				}
				else
					co_unified.setFirst(co_string);
				co_unified.setFrequency(co.getFrequency());
				co_Strings.add(co_string);
			}
			else 
			{
				// none of the terms are synonyms: consider both of them
				co_Strings.add(co.getFirst().toString());
				co_Strings.add(co.getSecond().toString());
			}
			

			ArrayList<String> to_keep = new ArrayList<String>();
			for (String co_s : co_Strings) {
				co_string = co_s;
				// Empty strings are skipped.
				if (co_string.isEmpty())
					continue;
				if (synonymMap.containsKey(co_string)) {
					co_string = synonymMap.get(co_string);
				}
				
				if (!synonym_set.contains(co_string)) {
					if (co_string.contains("_")) {
						if (synonym_set.contains(co.getFirst().toString())) {
							co_unified.setSecond(co_string);
						} else {
							co_unified.setFirst(co_string);
						}
					}
					// All-lowercase strings never reach `to_keep`. A string with uppercase, such
					// as "Paris", is kept at frequency 3.0 but dropped at 1.0.
					if (!co_string.equals(co_string.toLowerCase())) {
						// keep terms with uppercase characters only if they co-occur at least twice
						if(co.getFrequency()<2.0)
							continue;
						else
						to_keep.add(co_string);
					}

				}
			}// end loop co_strings

				// If one string is kept, e.g. "Paris", the pair becomes (Paris, Paris). If two are
				// kept, the pair uses the first two. The new pair does not contain the
				// representative. With none kept, the original pair is queued for removal.
				if( to_keep.size()==1 )
				{
					
					co_unified = new CoOccurrence_2(new Term(to_keep.get(0)), new Term(to_keep.get(0)), co.getFrequency());
				}
				else if (to_keep.size()>1)
				{
					co_unified = new CoOccurrence_2(new Term(to_keep.get(0)), new Term(to_keep.get(1)), co.getFrequency());
				}
				else if(to_keep.size()==0)	
					co_to_remove.add(co);
				
				// If an equal pair is already in the copy, it is replaced by the new pair with both
				// frequencies together; a pair that stays as it was is left alone. Otherwise the new
				// pair is added.
				if(!co_to_remove.contains(co)){
				
				CoOccurrence_2 c;
				// Lookup uses `CoOccurrence_2` equality, so an existing equal pair can be the
				// original `co` itself, which the copy still holds.
				if (( c = coSet_copy.get(co_unified))!= null) {
					double new_c = c.getFrequency()
							+ co_unified.getFrequency();
					if (!co_unified.equals(co)) {
						co_unified.setFrequency(new_c);
						coSet_copy.remove(c);
						coSet_copy.put(co_unified, co_unified);
					}
				} else {
					coSet_copy.put(co_unified, co_unified);
				}
				}

		}
		// Removal waits until after the loop, so queued pairs are dropped from the copy only once
		// all pairs are processed.
		for (CoOccurrence_2 co : co_to_remove)
			coSet_copy.remove(co);
		syn.setCoOccurenceMap(coSet_copy);
		syn.get_cooccurSet(true);
		return syn;
	}



	/**
	 * Splits both strings on "_", taking the shorter string by character count as `first` (on
	 * equal length, `co_string2` counts as longer). Stopwords are left out only when a term has
	 * more than two tokens. The longer string is returned if either token set contains the other,
	 * and null otherwise. Example: "new_york" vs "new_york_city" gives {new,york} within
	 * {new,york,city}, so "new_york_city" is returned.
	 */
	private static String isSoftSubTerm(String co_string, String co_string2,
			HashSet<String> stopwords) {
		String rep1 = co_string;
		String rep2 = co_string2;

		Set<String> s1 = new HashSet<String>();
		Set<String> s2 = new HashSet<String>();
		String[] first = null;
		String[] longer = null;
		String longerTerm = "";
		if (rep1.length() > rep2.length()) {
			first = rep2.split("_");
			longer = rep1.split("_");
			longerTerm = rep1;
		} else {
			first = rep1.split("_");
			longer = rep2.split("_");
			longerTerm = rep2;
		}
		for (String s : first)

		{
			if (first.length > 2) {
				if (!stopwords.contains(s.toLowerCase()))
					s1.add(s);
			} else
				s1.add(s);
		}

		for (String s : longer) 
		{
			if (longer.length > 2) {
				if (!stopwords.contains(s.toLowerCase()))
					s2.add(s);
			} else
				s2.add(s);
		}

		if (s1.containsAll(s2) || s2.containsAll(s1))
			return longerTerm;

		return null;
	}

	public static Map<String, Synonyms> unifyIndirect(
			Map<String, Synonyms> merged_syns, Map<String,String> synonymMap, HashSet<String> stopwords) {

		
		Set<String> coterms = new HashSet<String>();
		
		// Gathers the co-occurring terms of every group into one set, so each distinct term is
		// compared once.
		for(Synonyms s : merged_syns.values()){
			coterms.addAll(s.get_cooccurSet(false));
		}
		
		ArrayList<String> co_list = new ArrayList<String>(coterms);
		for(int i=0; i<co_list.size(); i++){
			String t1 = co_list.get(i);
			// Every unordered pair of terms is tested. A term matched more than once keeps the
			// merged form from its last match.
			for(int j=i+1; j<co_list.size(); j++){
				String merged;
				if((merged=isSoftSubTerm(t1, co_list.get(j), stopwords))!=null)
				{
					synonymMap.put(t1, merged);
					synonymMap.put(co_list.get(j), merged);
				}
			}
			// Each term is `t1` once, so after this loop every collected term has an entry,
			// mapping to itself when nothing nested with it.
			if(!synonymMap.containsKey(t1))
				synonymMap.put(t1, t1);
		}
		
		for(Synonyms s: merged_syns.values()){
			Map<CoOccurrence_2, CoOccurrence_2> unified_coSet = new HashMap<CoOccurrence_2, CoOccurrence_2>();
			Set<String> synonymSet = s.getSynonymSet();
			String rep = s.getrepresentative();
			for(CoOccurrence_2 co : s.getCoOcc().values()){
				String first = co.getFirst().toString();
				String second = co.getSecond().toString();
				// This mirrors the branches in `update`, but mutates the pair in place. A synonym
				// side becomes `rep`, and the other side goes through `synonymMap` when present.
				if(synonymSet.contains(first)){
					co.setFirst(rep);
					if(synonymMap.containsKey(second)){
						co.setSecond(synonymMap.get(second));
					}
				}
				else if(synonymSet.contains(second)){
					co.setSecond(rep);
					if(synonymMap.containsKey(first)){
						co.setFirst(synonymMap.get(first));
					}
				}else{
					if(synonymMap.containsKey(second)){
						co.setSecond(synonymMap.get(second));
					}
					else
					{
						co.setSecond(second);
					}
					if(synonymMap.containsKey(first)){
						co.setFirst(synonymMap.get(first));
					}
					else
					{
						co.setFirst(first);
					}
				}
				// The changed pair is copied into a fresh object, which serves as both key and
				// value in the new map.
				co = new CoOccurrence_2(co.getFirst(), co.getSecond(), co.getFrequency());
				if(!unified_coSet.containsKey(co) && !unified_coSet.containsValue(co))
					unified_coSet.put(co,co);
				else{
					// Pairs that become equal after mapping are merged by adding their frequencies
					// to the first one stored.
					CoOccurrence_2 old = unified_coSet.get(co);
					old.setFrequency(old.getFrequency()+co.getFrequency());
				}
			}
			s.setCoOccurenceMap(unified_coSet);
		}
		return merged_syns;
	}
	

	
}
