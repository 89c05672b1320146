/*
 * Finds synonym groups for a query term from a term co-occurrence matrix and a term-frequency
 * dictionary, and can prune groups by how closely their frequency series correlate. merge, and
 * main (which prints instead of returning), first call makeAssignments to set paths, query
 * patterns, stopwords and empty caches in static fields, then load the matrix and dictionary and
 * build an index. They then apply the rules in order: first_rule per index bucket, a loop of
 * second_rule, third_rule and first_rule_again, then finalMerging and SynonymsHelper.getFinal.
 * filter_synonym is a separate entry point that takes the caller's caches and prunes one group
 * through get_corr and getFrequencies. All state is static, so each call overwrites what the
 * previous one set.
 */
package find;

import CoOccurrence.CoOccurrenceMatrix;
import CoOccurrence.CoOccurrence_2;
import CoOccurrence.FactoryforMatrixSWsynonyms;
import util.Term;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.log4j.Logger;

import settings.Properties;

import util.BuildIndex;
import util.Correlation;
import util.CreateDictionary;
import util.ReadInStopwords;
import util.Synonyms;
import util.SynonymsHelper;
import util.UpdateCoOccurrence;

/**
 * Every member is static, so the fields hold whatever the latest makeAssignments or filter_synonym
 * call stored.
 */
public class mergeTerms {	    	    
	    /**
	     * Frequency series per term, filled by getFrequencies; a term whose stored line had
	     * brackets but a single value maps to an empty list.
	     */
	    private static HashMap<String, ArrayList<Double>>  cache_fr;
	    /**
	     * Absolute split correlations keyed by "a&&&b", stored in both orders by get_corr.
	     */
	    private static HashMap<String, Double>  cache_corr;
	    /**
	     * Buckets of terms from BuildIndex; each bucket is one input to first_rule.
	     */
	    private static Map<String, TreeSet<String>> index;
		/**
		 * Term frequencies from the dictionary file; the merge rules add entries for merged
		 * representatives, valued as the sum of the two merged terms' frequencies.
		 */
		private static HashMap<String, Double> dict;
		private static HashSet<String> stopwords;
		private static CoOccurrenceMatrix matrix;
		private static String dictionary;
		private static String file;
		private static String stopwords_file;
		private static String query;
		/**
		 * Built by makeAssignments: pat matches any single query token, pat_all matches all tokens
		 * in order.
		 */
		private static Pattern pat;
		private static Pattern pat_all;		
		private static Logger log = Logger.getLogger(mergeTerms.class);
		
		/**
		 * Returns null when a file cannot be opened or read, an empty Synonyms when the query is
		 * missing from the dictionary or has frequency 10 or less, and otherwise the group
		 * getFinal picks for the query.
		 */
		public static Synonyms merge(String[] args){
			makeAssignments(args);
	        
	        try {
				matrix = FactoryforMatrixSWsynonyms.createMatrixFromFile(new FileReader(file),null);
				dict = CreateDictionary.create(new FileReader(dictionary));
				log.info(dictionary);
				// Checked before the index is built, so rare queries skip all merging; a frequency
				// of exactly 10 still returns an empty result.
				if (dict.get(query) == null || dict.get(query)<=10)
					return new Synonyms(); //return for unknown or low frequency words
				index = BuildIndex.build(matrix, dict, pat, pat_all, Properties.dict_part_term_thresh, Properties.dict_all_term_thresh, stopwords);	
				
				Map<String,Synonyms> syns = findDirectSynonyms();
				syns = findInDirectSynonyms(syns);	
				
				// buildSynonymMap records which representative each term was folded into;
				// finalMerging collapses entries with it and adds its own merges to it.
				Map<String,String> synonymMap = SynonymsHelper.buildSynonymMap(syns);
				syns = finalMerging(syns, synonymMap);
				
				Synonyms s = SynonymsHelper.getFinal(syns, pat_all, pat, cache_corr, query);
				// A missing representative is only logged; the group is still returned.
				if (s.getrepresentative() == null)
					log.fatal("WE could not find any synonyms matching " +query + " here is the synmap before "+ syns);
				log.debug(s + " " + s.getSynonymSet() +" " + s.get_cooccurSet(false));
				return s;				
							
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} 
	        
	        return null;			
		}
		
		
		/**
		 * For each group, drops direct synonyms whose correlation with the representative, from
		 * get_corr, is below corr_overall_thresh_syns; a group whose representative has no
		 * frequency series is left as it is.
		 */
		private  static Map<String, Synonyms> frequencyFiltering(Map<String,Synonyms> syns){
						
			for (Synonyms q : syns.values()){
				Set<String> direct_syns = q.getSynonymSet();		
				String rep = q.getrepresentative();
				Set<String>to_remove = new HashSet<String>();
				
				//representative frequency
				ArrayList<Double>fr_rep = new ArrayList<Double>();
				//synonyms frequency
				ArrayList<Double> fr_direct_syn = new ArrayList<Double>();
				
				// Reads through cache_fr, so the caches must already be set by makeAssignments or
				// filter_synonym.
				fr_rep = getFrequencies(rep, cache_fr);
				Double d ;
				
				if (!fr_rep.isEmpty()){
					for (String direct_syn : direct_syns){
						if (!direct_syn.equals(rep)){
							fr_direct_syn = getFrequencies(direct_syn, cache_fr);
							//check for correlating							
							if (fr_direct_syn.size() != 0 && fr_rep.size() !=0){
								if ((d=get_corr(rep, direct_syn, fr_direct_syn, fr_rep, false, Properties.corr_sim_thresh, Properties.split_syns))  < Properties.corr_overall_thresh_syns)
									to_remove.add(direct_syn);
								log.debug(direct_syn+" is correlated to " + rep +" with "+ d);
							}							
						}
					}
					q.removeDirect(to_remove);	
					
					to_remove = new HashSet<String>();
					//check for co-occurrences	
					ArrayList<String> indirect_syns = q.get_cooccurSet(false);
					for (String indirect_syn : indirect_syns){
						if (!indirect_syn.equals(rep)){
							fr_direct_syn = getFrequencies(indirect_syn, cache_fr);
							if (fr_direct_syn.size()!=0 && fr_rep.size() !=0 ){
								if ((d=get_corr(rep, indirect_syn, fr_direct_syn, fr_rep, false, Properties.corr_indir_sim_thresh, Properties.split_indirect))  < Properties.corr_overall_thresh_indirect
										&& (d=Correlation.corr(fr_direct_syn, fr_rep)) <= 0.3 ) {
									log.debug(indirect_syn +" is correlated to " + rep+" with "+ d);
								}
							}						
						}
					}
					q.removeInDirect(to_remove);
				}
			}
			return syns;
		}
		
		/**
		 * Prunes one group in three passes against the representative's frequency series: direct
		 * synonyms, co-occurrence (indirect) terms, then the direct synonyms stored for each
		 * indirect term. Terms without a series survive the first two passes but are dropped in
		 * the third. If the representative has no series the group is returned unpruned.
		 */
		public static Synonyms filter_synonym(Synonyms syn, HashMap<String, Double>corr_cache, HashMap<String, ArrayList<Double>> fr_cache){
			
			// The caller's caches become the shared static ones, so correlations computed here are
			// also written into corr_cache.
			cache_corr= corr_cache;
			cache_fr = fr_cache;
			Synonyms q = syn;
			Set<String> direct_syns = q.getSynonymSet();		
			String rep = q.getrepresentative();
			Set<String>to_remove = new HashSet<String>();
			
			//representative frequency
			ArrayList<Double>fr_rep = new ArrayList<Double>();
			//synonyms frequency
			ArrayList<Double> fr_direct_syn = new ArrayList<Double>();
			
			fr_rep = getFrequencies(rep, cache_fr);
			Double d ;
			
			if (!fr_rep.isEmpty()){
				for (String direct_syn : direct_syns){
					if (!direct_syn.equals(rep)){
						fr_direct_syn = getFrequencies(direct_syn, cache_fr);
						//check for correlating						
						if (fr_direct_syn.size() != 0 && fr_rep.size() !=0){
							// Removal uses a strict < against corr_overall_thresh_syns, so a
							// correlation equal to the threshold keeps the term.
							if ((d=get_corr(rep, direct_syn, fr_direct_syn, fr_rep, false, Properties.corr_sim_thresh, Properties.split_syns))  < Properties.corr_overall_thresh_syns)
								to_remove.add(direct_syn);
							log.debug(direct_syn+" is correlated to " + rep +" with "+ d);
						}						
					}
				}
				q.removeDirect(to_remove);	
				
				to_remove = new HashSet<String>();
				//check for co-occurrences	
				ArrayList<String> indirect_syns = q.get_cooccurSet(false);
				for (String indirect_syn : indirect_syns){
					if (!indirect_syn.equals(rep)){
						fr_direct_syn = getFrequencies(indirect_syn, cache_fr);
						if (fr_direct_syn.size()!=0 && fr_rep.size() !=0 ){
							// Same strict test against corr_overall_thresh_indirect for
							// co-occurrence terms.
							if ((d=get_corr(rep, indirect_syn, fr_direct_syn, fr_rep, false, Properties.corr_indir_sim_thresh, Properties.split_indirect))  < Properties.corr_overall_thresh_indirect)
								to_remove.add(indirect_syn);
							log.debug(indirect_syn +" is correlated to " + rep+" with "+ d);							
						}						
					}
				}
				q.removeInDirect(to_remove);
				//cleaning up the the direct synonyms of the indirect synonyms
				for (String indirect_syn : indirect_syns){
					// Only indirect terms that already have a non-empty entry in
					// directSynsOfCoOccrSet get that entry replaced.
					Set<String> directOfIndirect = q.directSynsOfCoOccrSet.get(indirect_syn);
					Set<String> filtered= new HashSet<String>();
					if (directOfIndirect != null && !directOfIndirect.isEmpty()){
						for (String doi : directOfIndirect){
							if (!doi.equals(rep)){
								fr_direct_syn = getFrequencies(doi, cache_fr);
								if (fr_direct_syn.size()!=0 && fr_rep.size() !=0 ){
									// Opposite test from the passes above: a term is kept only
									// when its correlation is strictly above the threshold, so one
									// exactly at corr_overall_thresh_indirect is dropped here
									// though it would survive the indirect pass; the
									// representative itself is dropped too.
									if ((d=get_corr(rep, doi, fr_direct_syn, fr_rep, false, Properties.corr_indir_sim_thresh, Properties.split_indirect))  > Properties.corr_overall_thresh_indirect)
										filtered.add(doi);
									log.debug(indirect_syn +" is correlated to " + rep+" with "+ d);							
								}						
							}
						}
						q.directSynsOfCoOccrSet.put(indirect_syn, filtered);
					}
				}
				
				
			}
			log.debug(q + " " + q.getSynonymSet() +q.get_cooccurSet(false));
			return q;
		}
		
		
		/**
		 * Element-wise mean of the terms' frequency series over a zero-filled list of length size;
		 * each series must be no longer than size, and a shorter one adds zeros in the missing
		 * slots. Series [1,2] and [3,4] with size 2 give [2,3]; an empty term set gives NaN in
		 * every slot from 0.0/0.
		 */
		private static ArrayList<Double> getSumFrequencies(Set<String> syn_terms, int size){
			ArrayList<Double> sumFreq = new ArrayList<Double>(size);
			for (int i =0 ; i < size; i++)
				sumFreq.add(0.0);
			for (String term : syn_terms){
				ArrayList<Double> temp = getFrequencies(term, cache_fr);
				for (int i = 0; i < temp.size(); i++){
					sumFreq.set(i,sumFreq.get(i).doubleValue()+temp.get(i).doubleValue());
				}
			}	
			for (int i =0 ; i < sumFreq.size(); i++)
				sumFreq.set(i, sumFreq.get(i)/syn_terms.size());
			return sumFreq;
		}
		
		/**
		 * Returns the absolute value of Correlation.splitCorr, cached under "first&&&second" and
		 * its reverse so a later lookup in either order hits. recalc true skips the lookup and
		 * overwrites both entries. The key ignores corr_thresh and splits, so a value cached under
		 * one threshold is returned when another is passed.
		 */
		public static Double get_corr (String first, String second, ArrayList<Double> fr_direct_syn, ArrayList<Double> fr_rep, Boolean recalc, Double corr_thresh, Integer splits){
			String pair = first+"&&&" + second;
			if(!recalc && cache_corr.containsKey(pair))
				return cache_corr.get(pair);
			Double corr = Math.abs(Correlation.splitCorr(fr_direct_syn, fr_rep, corr_thresh, splits));
			cache_corr.put(pair, corr );
			cache_corr.put(second+"&&&" + first, corr );
			return corr;
		}
			
		/**
		 * Loads a term's normalized frequency series from the cache, else from the first line of
		 * Properties.freq + term + "-norm.txt", else by running an external tool and saving its
		 * first output line to that file. The line is read as a bracketed comma list, so "[0.1,
		 * 0.4, 0.2]" yields [0.1, 0.4, 0.2].
		 */
		public static ArrayList<Double> getFrequencies(String rep, HashMap<String, ArrayList<Double>> cache_fr) {
			ArrayList<Double> fr = new ArrayList<Double>();
			if (cache_fr.containsKey(rep))
				return cache_fr.get(rep);
			try {
				File f = new File(Properties.freq+rep+"-norm.txt");
				// A missing file also reports length 0, so missing and empty files both take the
				// external-tool branch.
				boolean canRead = (f.length() == 0)?false:true;
	
				log.debug("\t we can read the file "+canRead +" "+ f);
				String line = null;
				if (f.exists() && canRead){
					BufferedReader r = new BufferedReader(new FileReader(f));
					line = r.readLine();
					r.close();
				} else {
					//no stored frequencies yet: compute them with the external tool and store its first output line
					PrintWriter out = new PrintWriter(new FileWriter(f));	    	
			    	// The writer above already created or truncated the file; if the tool prints
			    	// nothing the file stays empty and the tool runs again on the next uncached
			    	// call.
			    	ProcessBuilder proc = new ProcessBuilder("java", "-cp", "termfrequency.jar", "de.l3s.timesynonym.burst.GetNormalizedTermFrequencies", "F:/home/user1/projects/apache-solr-3.1.0/solr/data/index/", rep);
			    	
					Process p = proc.start(); 
					BufferedReader br = new BufferedReader(new InputStreamReader(p.getInputStream()));  
					line = null;  
			 		if ((line = br.readLine()) != null) {  
			    		out.println(line);        
					}	
					out.close();
				}				
				// A line without "[" yields an empty list that is not cached, so the next call
				// reads the file again.
				if  (line != null && line.contains("[")){
					line = line.replace("[", "");
					line = line.replace("]", "");
				
					String l_parts[] = line.split(",");
					// A single value is not parsed, yet the empty list is still cached, so "[0.5]"
					// makes the term count as having no series until the caches are reset.
					if (l_parts.length >1)
						for (String s: l_parts)
							fr.add(Double.parseDouble(s.trim()));
					cache_fr.put(rep, fr);
					return fr;
				}
				return fr;
			} catch (FileNotFoundException e){
				// Read errors are logged and give an empty list, which callers treat as no series.
				log.info("Could not find file " +Properties.freq+rep+"-norm.txt"+ " " + e); 
			}	catch (IOException e) {
				log.info("Could not read file " +Properties.freq+rep+"-norm.txt"+ " " + e); 
			}
			return fr;
		}
	
		/**
		 * Runs the same pipeline as merge without the dictionary frequency check, then prints all
		 * groups via testPrint and the final group's representative, synonyms and co-occurrence
		 * terms to standard output.
		 */
		public static void main(String[] args) {
			makeAssignments(args);
	        
	        try {
				matrix = FactoryforMatrixSWsynonyms.createMatrixFromFile(new FileReader(file), null);
				dict = CreateDictionary.create(new FileReader(dictionary));
				index = BuildIndex.build(matrix, dict, pat, pat_all, Properties.dict_part_term_thresh, Properties.dict_all_term_thresh, stopwords);
				Map<String,Synonyms> syns = findDirectSynonyms();
				syns = findInDirectSynonyms(syns);	
				Map<String,String> synonymMap = SynonymsHelper.buildSynonymMap(syns);
				syns = finalMerging(syns, synonymMap);
				
				SynonymsHelper.testPrint(syns);
				Synonyms s = SynonymsHelper.getFinal(syns, pat_all, pat, cache_corr, query);
				System.out.print(s + "\t");
				System.out.print(s.getSynonymSet());		
				ArrayList<String> coOcc = new ArrayList<String>();
				if((coOcc = s.get_cooccurSet(false))!=null)				
					System.out.println(coOcc);
				else
					System.out.println();
						
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} 

		}
		
		/**
		 * Applies first_rule to each index bucket and keeps groups with score at least 10 or whose
		 * representative matches pat_all; a representative produced by several buckets ends up as
		 * one merged group. The TreeMap keeps the result sorted by representative, which fixes the
		 * pair order of the later pairwise rules.
		 */
		private  static Map<String,Synonyms>  findDirectSynonyms(){
			Map<String,Synonyms> synSets = new TreeMap<String,Synonyms>();
			
			for (TreeSet<String> syn : index.values()){
				HashMap<String, Synonyms> set_map = new HashMap<String, Synonyms>();
				set_map = first_rule(syn);
				for (Synonyms s : set_map.values())
				{
					Matcher m = pat_all.matcher(s.getrepresentative());
					// find matches anywhere, so for query "foo_bar" a representative
					// "the_foo_of_bar" passes even with score 3.
					if (s.getScore() >= 10 || m.find()){
						Synonyms previous = synSets.put(s.getrepresentative(), s);
						if (previous != null)
						{
							Synonyms merged = previous.merge(s);
							synSets.put(s.getrepresentative(), merged);
						}
					}
				}
			}			
			return synSets;
		}

		/**
		 * Copies the groups from second_rule into a new sorted map, merging on equal
		 * representatives, then applies third_rule, first_rule_again and second_rule to that map.
		 * Each of those rules changes the map it gets and returns that same map, so only the last
		 * assignment to temp_set_map feeds the loop test while all three rules' changes stay in
		 * synSets. The first second_rule call also rewrites the caller's map.
		 */
		private static Map<String, Synonyms> findInDirectSynonyms(Map<String,Synonyms> syns) {
			Map<String, Synonyms>synSets = new TreeMap<String, Synonyms>();
			Map<String, Synonyms> set_map = new HashMap<String, Synonyms>();
			Map<String, Synonyms> temp_set_map = new HashMap<String, Synonyms>();
			temp_set_map = second_rule(syns);
			do{
				set_map = temp_set_map;
				log.debug("third_rule again");
				for (Synonyms s : set_map.values())
				{
					Synonyms previous = synSets.put(s.getrepresentative(), s);
					if (previous != null)
					{
						Synonyms merged = previous.merge(s);
						synSets.put(s.getrepresentative(), merged);
					}
				}
				
				temp_set_map = third_rule(synSets);
				temp_set_map = first_rule_again(synSets);
				temp_set_map = second_rule(synSets);
			}while (!set_map.equals(temp_set_map));
			set_map = temp_set_map;
			return synSets;
		}
		
		/**
		 * Pairs each term of a bucket with every later term in sorted order and merges them when
		 * the later term contains the earlier one: "bank" and "bank_account" merge because the
		 * prefix sorts first, but "catholic_church" and "church" do not, since "church" sorts
		 * later and does not contain the other. Each term's group is built from its row of the
		 * co-occurrence matrix, empty if it has none.
		 */
		private  static HashMap<String, Synonyms>  first_rule(TreeSet<String> syn) {
			ArrayList<String>syns = new ArrayList<String>();
			HashMap<String, Synonyms> set_map = new HashMap<String, Synonyms>();
			syns.addAll(syn);	
			for (int i = 0; i < syns.size()-1; i++)
			{
				String rep2 = syns.get(i);
				for (int j = i+1; j < syns.size(); j++)
				{
					String rep1 = syns.get(j);
					if (rep1.contains(rep2)){
						Synonyms synonym1, synonym2;
						ArrayList<CoOccurrence_2> c = new ArrayList<CoOccurrence_2>();
						if ((c = matrix.getIndex().get(new Term(rep1))) != null)
							synonym1=new Synonyms(rep1, dict.get(rep1), c, dict);
						else
							synonym1 = new Synonyms(rep1, dict.get(rep1), new ArrayList<CoOccurrence_2>(), dict);
						if ((c=matrix.getIndex().get(new Term(rep2))) != null)
							synonym2 = new Synonyms(rep2, dict.get(rep2), matrix.getIndex().get(new Term(rep2)), dict);
						else
							synonym2 = new Synonyms(rep2, dict.get(rep2), new ArrayList<CoOccurrence_2>(), dict);
						synonym1 = synonym1.merge(synonym2);
						// If an earlier pair already produced a group with this representative,
						// the two are merged and kept only with score at least 10, and the earlier
						// group is flagged as merged.
						if (set_map.containsKey(synonym1.getrepresentative()))
						{ 
							synonym2 =set_map.get(synonym1.getrepresentative());
							 Synonyms merged = synonym1.merge(synonym2);							
							 if (merged.getScore() >=10)
								 set_map.put(merged.getrepresentative(), merged);
							 synonym2.setMerged(true);
						}
						else{
							Synonyms merged = synonym1;
							Matcher m = pat_all.matcher(merged.getrepresentative());
							// New representatives need score 10 or a pat_all match, the same test
							// as findDirectSynonyms; the repeat-merge branch above accepts on
							// score alone.
							if (merged.getScore() >=10 || m.find())
								set_map.put(merged.getrepresentative(), merged);
						}						
					}
					// After each pair, an entry stored under the earlier term rep2 is removed once
					// it has been flagged as merged.
					if (set_map.containsKey(rep2) && set_map.get(rep2).getMerged())
						set_map.remove(rep2);
				}
			}
			return set_map;
		}
	
		/**
		 * Merges any two current representatives where either contains the other, checking both
		 * directions unlike first_rule. The merge replaces its representative's entry only with
		 * score at least 10, but one term is scheduled for removal either way: rep2 if rep1 is the
		 * merged representative, otherwise rep1. Removals wait until all pairs are checked, so
		 * every pair is read while both entries still exist.
		 */
		private static Map<String, Synonyms> first_rule_again(Map<String, Synonyms> synSets) {
			ArrayList<String>syns = new ArrayList<String>();
			ArrayList<String>to_remove = new ArrayList<String>();
			syns.addAll(synSets.keySet());	
			for (int i = 0; i < syns.size()-1; i++)
			{
				String rep2 = syns.get(i);
				for (int j = i+1; j < syns.size(); j++)
				{
					String rep1 = syns.get(j);
					if (rep1.contains(rep2) || rep2.contains(rep1)){
						Synonyms merged = synSets.get(rep1).merge(synSets.get(rep2));
						log.debug("propose mergings-firstrule again "+rep1 +" : " + rep2);
						if (merged.getScore() >=10)
							synSets.put(merged.getrepresentative(), merged);
						if (rep1.equals(merged.getrepresentative()))
							to_remove.add(rep2);
						else
							to_remove.add(rep1);
					}
				}
			}
			for (String remove : to_remove){
				if (synSets.containsKey(remove))
					synSets.remove(remove);
			}
			return synSets;
		}

		/**
		 * Merges multiword representatives (tokens joined by "_") whose first tokens differ only
		 * by a plural "s", or that overlap so one's tail is the other's head. A term's first part
		 * is everything before its last "_" and its last part everything after its first "_": for
		 * "new_york_city" these are "new_york" and "york_city". Merges are written into the map
		 * during the pass, but only the key list taken at the start is paired, and replaced terms
		 * are removed at the end.
		 */
		private static Map<String, Synonyms> second_rule(Map<String,Synonyms> syns2) {
			
			ArrayList<String>syns = new ArrayList<String>();
			syns.addAll(syns2.keySet());
			Set<String>to_remove = new HashSet<String>();
			for (int i = 0; i < syns.size()-1; i++){
				for (int j=i+1; j < syns.size(); j++){
					String term1 = syns.get(i);
					String term2 = syns.get(j);
					
					int size1 = term1.split("_").length;
					int size2 = term2.split("_").length;
					
					String term1_first = term1.substring(0, term1.lastIndexOf("_")); 
					String term1_last = term1.substring(term1.indexOf("_") + 1);
					if (size1 > 1 && size2 > 1 && (term2.contains(term1_first) || term2.contains(term1_last))){
						CoOccurrence_2 c1, c2; 
						String merged_rep = "", equals="", diffr1="", diffr2="";
						
						String term2_first = term2.substring(0, term2.lastIndexOf("_"));
						String term2_last = term2.substring(term2.indexOf("_") + 1);
						
						// Equal first parts end the inner loop for this term1, so later terms are
						// not compared with it.
						if (term1_first.equals(term2_first)) break;					
						// Example: "apple_pie" and "apples_pie" share the last part "pie";
						// isSuffixDiff picks "apple_pie", the merge is stored under it and
						// "apples_pie" is removed. The inner loop ends after this case whether or
						// not they merged.
						if (term1_last.equals(term2_last)) {
							//Suffix difference...
							Synonyms syn1 = syns2.get(term1);
							Synonyms syn2 = syns2.get(term2);
							if ((merged_rep = mergeTerms.isSuffixDiff(term1, term2))!=null){
								log.debug("propose merging Suffix diff "+ syn1 + " with "+syn2);								
								syn1.setDict(dict);
								syn2.setDict(dict);
								Synonyms merged = syn1.merge(syn2);
								merged.setRepresentative(merged_rep);
								if (merged_rep.equals(term1))
									to_remove.add(term2);
								else
									to_remove.add(term1);
								if (to_remove.contains(merged_rep))
									to_remove.remove(merged_rep);
								syns2.put(merged_rep, merged);
							}
							break; 
						}
						// Example: term1 "york_city" and term2 "new_york" share "york", so diffr1
						// is "new", diffr2 is "city" and merged_rep is "new_york_city"; c1 pairs
						// "new_york" with "city" and c2 pairs "york_city" with "new".
						if (term1_first.equals(term2_last))
						{
							equals = term1_first;
							diffr1 =  term2_first.substring(0, term2.indexOf("_"));
							diffr2 =  term1_last.substring(term1_last.indexOf("_") + 1);
						}else if (term1_last.equals(term2_first)){
							equals = term2_first;
							diffr1 = term1_first.substring(0, term1.indexOf("_"));
							diffr2 = term2_last.substring(term2_last.indexOf("_") + 1);
						}
							c1 = new CoOccurrence_2(new Term(diffr1 + "_" +equals),new Term(diffr2), 0.0);
							merged_rep = diffr1+"_"+equals+"_"+diffr2;
							c2 = new CoOccurrence_2(new Term(equals+"_"+diffr2),new Term(diffr1), 0.0);
							ArrayList<CoOccurrence_2> co_list = new ArrayList<CoOccurrence_2>();
							co_list.add(c1);
							co_list.add(c2);
							Synonyms syn1 = syns2.get(term1);
							Synonyms syn2 = syns2.get(term2);
							Set<CoOccurrence_2> merged_co = new HashSet<CoOccurrence_2>();
							if (syn1 != null)
								merged_co.addAll(syn1.getCoOcc().values());
							if (syn2 != null)
								merged_co.addAll(syn2.getCoOcc().values());
						
						// Merges when either built pair is already a co-occurrence of one of the
						// two groups, or merged_rep is already a dictionary term; its dictionary
						// frequency becomes the sum of both terms' frequencies.
						for (CoOccurrence_2 co: co_list){
							if (merged_co.contains(co) || dict.containsKey(merged_rep)){
								
								log.debug("propose merging-second rule "+syn1+" with " +syn2);
								dict.put(merged_rep, dict.get(term1)+ dict.get(term2));

								syn1.setDict(dict);
								syn2.setDict(dict);
								Synonyms merged = syn1.merge(syn2);
								merged.setRepresentative(merged_rep);
								// When merged_rep differs from term1, term1 is removed and term2
								// is kept.
								if (merged_rep.equals(term1))
									to_remove.add(term2);
								else
									to_remove.add(term1);
								
								if (to_remove.contains(merged_rep))
									to_remove.remove(merged_rep);
								syns2.put(merged.getrepresentative(), merged);
								break;
							}			
						}					
					}
				}
			}
			for (String r : to_remove)
				syns2.remove(r);
		return syns2;
		}
		
		/**
		 * Compares the tokens before the first "_" and returns the term whose token lacks the
		 * trailing "s" when the other token is that token plus "s", e.g. "apple_pie" for
		 * "apple_pie" and "apples_pie". Returns null if either term has no "_", either token
		 * lowercased is a stopword, or the tokens differ in any other way; the plural test is
		 * case-sensitive.
		 */
		public static String isSuffixDiff(String term1, String term2){
			if (term1.contains("_"))
				;
			else
				return null;
			String suffix1 = term1.substring(0,term1.indexOf("_"));
			if (term2.contains("_"))
				;
			else
				return null;
			String suffix2 = term2.substring(0,term2.indexOf("_"));			
			if (stopwords.contains(suffix1.toLowerCase()) || stopwords.contains(suffix2.toLowerCase()))
				return null;		
			else if ((suffix1+"s").equals(suffix2))
				return term1;
			else if ((suffix2+"s").equals(suffix1))
				return term2;
			return null;
		}
		
		
		/**
		 * For every pair that SynonymsHelper.isSubTerm accepts, stores the merge under its
		 * representative with a dictionary frequency equal to the sum of the two; neither original
		 * entry is removed here. Pairs are read from the map as they are reached, so a merge
		 * written under an existing key is seen by later pairs, but keys added during the pass are
		 * never paired.
		 */
		private static Map<String, Synonyms> third_rule(Map<String, Synonyms> synSets) {
			ArrayList<String>synsetList = new ArrayList<String>();
			synsetList.addAll(synSets.keySet());
			for (int i=0; i < synsetList.size() - 1; i++){
				for (int j=i+1; j < synsetList.size(); j++){
					Synonyms s1 = synSets.get(synsetList.get(i));
					Synonyms s2 = synSets.get(synsetList.get(j));
					   
					boolean termIntersection = SynonymsHelper.isSubTerm(s1, s2);
					if (  termIntersection )
					{
						
						log.debug("propose merging-third rule "+s1+" "+ s2);
						Synonyms merged = s1.merge(s2);
						synSets.put(merged.getrepresentative(), merged);
						dict.put(merged.getrepresentative(),
								dict.get(s1.getrepresentative()) + dict.get(s2.getrepresentative()));
					}
				}
			}
			return synSets;
		}
		
		/**
		 * Works in four steps: collapse groups onto the representative synonymMap names for them,
		 * merge pairs that isSubTerm_soft accepts, unify indirect terms, then expand each group
		 * with every class SynonymsHelper reaches from it. synonymMap is updated in place with
		 * each merge made here.
		 */
		private static Map<String, Synonyms> finalMerging(Map<String, Synonyms> syns,
				Map<String, String> synonymMap) {
			Map<String, Synonyms> merged_syns = new HashMap<String, Synonyms>();
			for (String s : syns.keySet()){
				String match = synonymMap.get(s);
				if (match == null)
					match = s;
				// Only the first key mapping to a target adds it, so several terms folded into one
				// representative yield a single entry, taken from syns under that target and
				// updated once.
				if (!merged_syns.containsKey(match)){
					Synonyms temp = syns.get(match);
					temp = UpdateCoOccurrence.update(synonymMap, temp, stopwords);					
					merged_syns.put(match, temp);
				}
			}
			
			ArrayList<String> merged_syns_reps = new ArrayList <String>(merged_syns.keySet());
			for (int i = 0; i < merged_syns_reps.size(); i++){
				Synonyms syn1 = merged_syns.get(merged_syns_reps.get(i));
				String rep1 = syn1.getrepresentative();
				for (int j = i+1; j < merged_syns_reps.size(); j ++){
					Synonyms syn2 = merged_syns.get(merged_syns_reps.get(j));
					String rep2 = syn2.getrepresentative();
					if (SynonymsHelper.isSubTerm_soft(syn1, syn2, stopwords)){
						Synonyms merged = syn1.merge(syn2);
						String merged_rep = merged.getrepresentative();
						merged_syns.put(merged_rep, merged);
						// Both old representatives now map to the merged one, so the later steps
						// that receive synonymMap see the new representative.
						synonymMap.put(rep1, merged_rep);
						synonymMap.put(rep2, merged_rep);
						log.debug("propose merging in final stage "+syn1+" "+ syn2);
						dict.put(merged_rep, dict.get(rep1) + dict.get(rep2));
						// Only the merged representative's entry survives; if neither old
						// representative is the merged one, rep1 is removed and rep2 kept.
						if (rep1.equals(merged_rep))
							merged_syns.remove(rep2);
						else
							merged_syns.remove(rep1);
					}						
				}		
			}
			
			merged_syns = UpdateCoOccurrence.unifyIndirect(merged_syns, synonymMap, stopwords);
			
			syns = new HashMap<String, Synonyms>();
			
			//get all synonym classes
			
			for (String s1 : merged_syns.keySet()){
				Synonyms syn = SynonymsHelper.getAllSynClasses(s1, merged_syns);
				syn = SynonymsHelper.getAllSynClasses_indirect(syn, merged_syns);
				syns.put(s1, syn);
			}
			return syns;
		}
				
		/**
		 * Resets both caches, so each merge or main call starts without cached frequencies or
		 * correlations. With arguments, args[0] is the dictionary file, args[1] the co-occurrence
		 * graph file and args[2] the query with tokens joined by "_"; without them built-in
		 * defaults are used, and the stopword file path is fixed in both cases.
		 */
		private static void makeAssignments(String[] args) {
			cache_corr = new HashMap<String, Double>();
			cache_fr = new HashMap<String, ArrayList<Double>>();
			if (args.length <=0) { 		
				String year = "2005";
				String qt = "Pope-Benedict";
				dictionary = "J:/CIKM2012/user1/cleaned/"+year+"/"+qt+"/dictionary/"+ "dict_"+qt+"."+year+ "_Lingua_NP_v2.txt";
				file = "J:/CIKM2012/user1/graphs/"+ qt+"/"+year+"/"+"LT_SlidingWindowGRGraphFilter2.0_dict_"+ qt+"."+year+"_Lingua_NP_v2.txt";
				// The default query swaps "-" for "_" to match the underscore-joined form of
				// terms.
				query = qt.replace("-", "_");
				stopwords_file = "F:/home/user2/jcdl2012/stopwords.txt"; 				
			} else {
				dictionary = args[0];
				file = args[1];
				query = args[2];
				stopwords_file = "F:/home/user2/jcdl2012/stopwords.txt";
			}
			String pattern = "";
			String pattern_all = "";			
			// For query "foo_bar", pat becomes "[Ff]oo|[Bb]ar", matching either token with its
			// first letter in either case, and pat_all becomes "([Ff]oo).+([Bb]ar)", matching the
			// tokens in order with at least one character between; for "foo" alone pat_all is
			// "([Ff]oo)". Each token must be non-empty, since substring(0,1) throws on an empty
			// one.
			for (String qT : query.split("_")){
				String first = qT.substring(0,1);
				pattern += "["+first.toUpperCase()+first.toLowerCase()+"]"+qT.substring(1) + "|";
				pattern_all += "(["+first.toUpperCase()+first.toLowerCase()+"]"+qT.substring(1) + ").+";
			}
			pattern=pattern.substring(0, pattern.length()-1);
			pattern_all=pattern_all.substring(0, pattern_all.length()-2);
			
			pat_all = Pattern.compile(pattern_all);
			pat = Pattern.compile(pattern);
			stopwords = ReadInStopwords.read(stopwords_file);
		}
		
}
