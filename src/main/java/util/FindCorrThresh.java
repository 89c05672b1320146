/*
 * Measures, over a grid of overall and part correlation thresholds, what share of evaluated
 * synonym pairs reach the overall threshold, and prints one row per overall threshold. makeAssign
 * lists the evaluation files, and getPairs reads from them the class "2" pairs whose two sides
 * share no word. main then scores each pair with Correlation.splitCorr for every combination of
 * thresholds.
 */
package util;

import Evaluation.Evaluate;

import find.mergeTerms;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import org.apache.log4j.Logger;

import settings.Properties;

public class FindCorrThresh {

	private static ArrayList<String> groups;
	private static String loc_bursts;
	private static String stopwords;
	private static String loc_evaluations;
	private static String sep = File.separator;
	
	private static File f_groups;
	
	public static ArrayList<Double> group_precision_class;
	public static Double group_precision;
	public static ArrayList<Double> group_recall_class;
	public static Double group_recall;
	private static Logger log = Logger.getLogger(Evaluate.class);
	/**
	 * Pairs are two-element lists, so a repeated pair counts once, but (a, b) and (b, a) stay
	 * separate.
	 */
	private static Set<ArrayList<String>> pairs = new HashSet<ArrayList<String>>();


	/**
	 * Sorted by part threshold, so the printed shares line up with the header columns 0.0, 0.005
	 * and 0.01.
	 */
	private static Map<Double, Integer> corr_map = new TreeMap<Double, Integer>();

	public static void main(String[] args) {
		makeAssign(args);
		getPairs();
		System.out.println(pairs.size());
		int split =65;
		System.out.print("overallthresh/part_corr_thresh");
	    for (Double thresh = 0d; thresh<=0.01; thresh+=0.005) {
    		System.out.print("\t" + thresh);
    	}
	    System.out.println();

		for (Double overallthresh = 0.1 ; overallthresh<0.8; overallthresh+=0.05 ) {
			Properties.corr_overall_thresh_syns = overallthresh;
			// The indirect threshold trails the overall one by 0.1 but never drops below 0.1: 0.1
			// gives 0.1, and 0.35 gives 0.25.
			Properties.corr_overall_thresh_indirect = Math.max(0.1, overallthresh-0.1);
			//for a single overall thresh do all parts
		    for (Double thresh = 0d; thresh<=0.01; thresh+=0.005) {
		    	//for a part. thresh
		    	int pairsOverthresh=0;
		    	for (ArrayList<String> pair: pairs) {
		    		//do correlations
		    		ArrayList<Double> fr1 = mergeTerms.getFrequencies(pair.get(0), new HashMap<String, ArrayList<Double>>());
		    		ArrayList<Double> fr2 = mergeTerms.getFrequencies(pair.get(1), new HashMap<String, ArrayList<Double>>());
		    		//real correaltion

		    		Double c = Correlation.splitCorr(fr1,fr2,thresh,split);
		    		//if above overallthresh count
		    		if (c>=overallthresh) pairsOverthresh++;
		    	}
		    	corr_map.put(thresh, pairsOverthresh);
		    }
			//print
			System.out.print(overallthresh+"\t");
		    for (Integer pairCount: corr_map.values()) {
		    	// Share of pairs at or above the overall threshold; with no pairs this prints NaN.
		    	System.out.print(((double)pairCount/pairs.size())+"\t");
		    }
		    System.out.println();
		    //reset
			corr_map = new TreeMap<Double, Integer>();
		}
		
	}
	
	/**
	 * Each file holds tab-separated lines of name, synonym and class. The inner loop runs while
	 * lines are longer than three characters, and the outer readLine then drops the short line
	 * that ends a block. A missing file is logged and skipped.
	 */
	private static void getPairs() {
		for (String group : groups) {
			try {
				BufferedReader br = new BufferedReader(new FileReader(loc_evaluations+sep+group));
				String line = "";
				while (line!=null) {
					line = br.readLine();
					String name ="";
					while (line!=null&&line.length()>3) {
						String[] l = line.split("\t");
						//name
						name = Evaluate.getSynonymFromString(l[0]);
						String synonym = Evaluate.getSynonymFromString(l[1].replace(" ", "_"));
						String eval_class = l[2];
						//only pairs that share no word
						String[] overlap1 = name.split("_");
						String[] overlap2 = synonym.split("_");
						// For example, "new_york" and "york_city" share "york", so that pair is
						// left out.
						if (eval_class.equals("2")&&!hasoverlap(overlap1,overlap2)) {
							//add relation to map
							ArrayList<String> pair = new ArrayList<String>();
							pair.add(name);
							pair.add(synonym);
							pairs.add(pair);
						}
						line = br.readLine();
					}
				}
			} catch (FileNotFoundException e) {
				log.info("File could not be found: "+loc_evaluations+sep+group);
			} catch (IOException e) {
				log.info("Could not read from: "+loc_evaluations+sep+group);
				e.printStackTrace();
			}
		}
	 }

	private static boolean hasoverlap(String[] overlap1, String[] overlap2) {
		for (String word1 : overlap1) {
			for (String word2 : overlap2) {
				if (word1.equals(word2)) return true;
			}
		}
		return false;
	}

	private static void makeAssign(String[] args) {
		// With arguments only args[1] is read; a missing folder leaves files null, so the sort
		// throws.
		if (args.length>0) {
			loc_evaluations = args[1];
		} else {		
			loc_evaluations = Properties.groups;
		}
		f_groups = new File(loc_evaluations);
		File[] files = f_groups.listFiles();
		Arrays.sort(files);
		groups = new ArrayList<String>();
		for(File f : files) {
			String fname = f.getName();
			groups.add(fname);
		}		
	}


}
