/*
 * Scores a term-expansion pipeline against hand-labelled term groups and known burst years, and
 * builds a classification data set from the results. main walks each group file: initialize loads
 * the labelled classes, runExperiments runs Main and mergeTerms.merge for every known burst of
 * every labelled term, and runEvaluations and printOverAllstats write per-term and per-group
 * precision and recall. createTestSetfromFile comes last because it reads the per-burst Synonyms
 * that runExperiments stored. mainSetExperiments instead sweeps correlation thresholds over one
 * group. All state is held in static fields that makeAssignments and initialize reset, so
 * makeAssignments must run first.
 */
package Evaluation;

import CoOccurrence.CoOccurrence_2;
import util.Term;

import find.Main;
import find.mergeTerms;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;

import settings.Properties;

import util.Correlation;
import util.Synonyms;

public class Evaluate_KnownBursts {
	/**
	 * Term to its known burst years, as strings; filled by Evaluate.getTrueBursts in
	 * makeAssignments and read by runExperiments and createTestSet.
	 */
	private static Map<String, ArrayList<String>> correct_burst_years;
	/**
	 * Terms of the current group that produced a result; only its key count is used, as the
	 * divisor in printOverAllstats.
	 */
	private static Map<String, Boolean> correct_bursts;
	/**
	 * Term to its labelled related terms for class 0, 1 and 2; rebuilt from the group file by
	 * initialize for each group.
	 */
	private static Map<String, Set<String>> syn_class0, syn_class1, syn_class2;
	/**
	 * Keyed by term concatenated with burst year, so each (term, burst) run keeps its own merged
	 * result for createTestSetfromFile.
	 */
	private static Map<String, Synonyms> synonym_year_for_classification;
	/**
	 * Frequency series cache that mergeTerms.getFrequencies fills and reads, shared across all
	 * groups.
	 */
	public static HashMap<String, ArrayList<Double>> cache_fr;
	/**
	 * Keeps each group's class 2 map after initialize replaces syn_class2, so mainSetExperiments
	 * can look it up by group name.
	 */
	private static Map<String, Map<String, Set<String>>> class_2_forGroups=new HashMap<String, Map<String, Set<String>>>();
	/**
	 * Correlation cache passed to mergeTerms.filter_synonym; mainSetExperiments starts a new one
	 * for every threshold pair.
	 */
	public static HashMap<String, Double> cache_corr;
	/**
	 * Sorted names of the files in the evaluation directory; each name is both the group label and
	 * the file that initialize reads.
	 */
	private static ArrayList<String> groups;
	private static String loc_bursts, stopwords, loc_evaluations;
	private static String sep = File.separator;
	private static PrintWriter stats_file, burst_file, prec_rec_file;
	private static PrintWriter classification_file;
	private static FileReader manual_classification_file;
	private static File f_groups;
	/**
	 * Per-class sums of term scores for the current group, indexed by class number 0 to 2.
	 */
	private static ArrayList<Double> group_precision_class, group_recall_class;
	/**
	 * Sums of each term's averaged class 0 and class 2 score for the current group.
	 */
	private static Double group_precision, group_recall;
	private static Logger log = Logger.getLogger(Evaluate_KnownBursts.class);
	/**
	 * Group name to a map from term to its experiment result; filled only by mainSetExperiments.
	 */
	private static HashMap<String, HashMap<String, Synonyms>> all_syns;


	/**
	 * Runs the expansion once per labelled term of one fixed group, then reuses those results for
	 * every threshold pair, so Main and merge are not rerun inside the sweep.
	 */
	public static void mainSetExperiments(String[] args) {
		/*
		load known bursts, groups
		 */
		makeAssignments(args);

		String group="politicians.txt";
		// The group's inner map must exist before the loop below fetches and fills it.
		all_syns.put(group, new HashMap<String, Synonyms>());

		initialize(group);
		/*
		run experiments to find co-orrurrances
		currently: first term is representative
		 */
		Set<String> terms= new HashSet<String>();
		// A term labelled in several classes is run only once, because the classes are merged into
		// one set.
		terms.addAll(syn_class0.keySet());
		terms.addAll(syn_class1.keySet());
		terms.addAll(syn_class2.keySet());

		for(String name: terms){
			Synonyms s=runExperiments(name) ;// run experiments on each term
			// Terms without known bursts get null from runExperiments and are left out of the
			// sweep and of its averages.
			if(s!=null && s.getrepresentative()!=null){

				HashMap<String, Synonyms> gr_syns=all_syns.get(group);
				gr_syns.put(name, s);
				all_syns.put(group, gr_syns);
			}
		}

		System.out.print("overallThresh/split thresh");

		// Header row on standard output; its columns are the inner similarity thresholds used
		// below.
		for(Double thresh=0.05; thresh<=0.4; thresh+=0.05){
			System.out.print("\t"+thresh);
		}
		System.out.println();

		// Each outer step sets both overall thresholds and yields one precision line and one
		// recall line; thresholds are summed in binary floating point, so printed values can carry
		// digits such as 0.15000000000000002.
		for(Double overallthresh=0.05; overallthresh<=0.4; overallthresh+=0.05){
			Properties.corr_overall_thresh_syns= overallthresh;
			Properties.corr_overall_thresh_indirect= overallthresh;


			String precision="overallthresh"+overallthresh;
			String recall="overallthresh"+overallthresh;
			for(Double thresh=0.05; thresh<=0.4; thresh+=0.05){
				int denominator=0;
				// The correlation cache starts empty for each threshold pair.
				cache_corr= new HashMap<String, Double>();
				Properties.corr_sim_thresh=thresh;
				Properties.corr_indir_sim_thresh=thresh;

				Double overall_prec=0.0;
				Double overall_rec=0.0;

				Double groupPrec=0.0;
				Double groupRec=0.0;

				// Truth is the class 2 map that initialize recorded for this group.
				syn_class2= class_2_forGroups.get(group);

				HashMap<String, Synonyms> group_syns = all_syns.get(group);

				for(String name: group_syns.keySet()){
					Synonyms s= group_syns.get(name);
					s.setRepresentative(name);
					// Filtering runs on s.clone(s) under the thresholds set above in Properties.
					Synonyms filtered_syn= mergeTerms.filter_synonym(s.clone(s),cache_corr,cache_fr);
					// Only class 2 truth is used; index 0 of the result is precision and index 1
					// recall, summed over terms.
					ArrayList<Double> prec_recall= Evaluate.runEvaluationsOnlyOverall(name, filtered_syn,syn_class2);
					groupPrec+=prec_recall.get(0);
					groupRec+=prec_recall.get(1);
					denominator+=1;
				}
				overall_prec=groupPrec;
				overall_rec=groupRec;

				// Mean over evaluated terms; with no evaluated term the 0/0 division of doubles
				// prints NaN.
				precision+="\t"+overall_prec/(double)denominator;
				recall+="\t"+overall_rec/(double)denominator;
			}
			precision+="\t precision";
			recall += "\t recall";
			log.info(precision);
			log.info(recall);
		}

		stats_file.close();
		burst_file.close();
		prec_rec_file.close();
	}


	public static void main(String[] args) {
		/**
		 * steps: 
		 * - read file for correct bursts (=correct_burst_years) 
		 * - make sets for all synonyms with same meaning (=syn_class0)
		 * - class1 - polysems (displaying bursts but not refering to the same thing)
		 * - class2 - connected terms (but maybe terms - but not in a direct sense)
		 */
		
		makeAssignments(args);
		
		// Groups come in sorted file-name order; initialize resets the class maps and per-group
		// sums, so stats never mix between groups.
		for(String group: groups){
			initialize(group);
			
			/*
			 * run experiments to find co-orrurrances
			 * currently: first term is representative
			 */
			Set<String> terms= new HashSet<String>();
			terms.addAll(syn_class0.keySet());
			terms.addAll(syn_class1.keySet());
			terms.addAll(syn_class2.keySet());
			
			
			for(String name: terms){
				log.fatal("name: "+name);
				Synonyms s=runExperiments(name) ;// run experiments on each term
				// Only terms with a result are scored and counted in correct_bursts, so
				// printOverAllstats averages over evaluated terms alone.
				if(s!=null && s.getrepresentative()!=null){
					s.setRepresentative(name);
					// sets good representative for the same as the data
					runEvaluations(name, s);
					correct_bursts.put(name, true);
				}
				
			} // ends: for each name in syn_class
			
			// After the last group the manual classification file is read; this must follow the
			// loop because it needs every stored per-burst result.
			printOverAllstats(group);
		} // ends for each group
		
		  /*
		   * create class test set from manual classified class
		   */
		createTestSetfromFile(manual_classification_file);
		
		stats_file.close();
		burst_file.close();
		prec_rec_file.close();
		classification_file.close();

	}

	/**
	 * writes a line for each synonym and burst of the term to the classification file
	 * @param s merged synonyms of the term
	 */
	
	private static void createTestSet(Synonyms s) {
		// The representative must be a key of correct_burst_years, since its burst list drives the
		// output rows.
		String name = s.getrepresentative();
		ArrayList<String> bursts = correct_burst_years.get(name);
		
		// Loads the term's frequency series into cache_fr before any row is written.
		mergeTerms.getFrequencies(name, cache_fr);
		
		// Candidates are the union of synonyms and co-occurrence terms, so a term in both gives
		// rows only once.
		Set<String> allSyns = new HashSet<String>(s.getSynonymSet());
		allSyns.addAll(s.get_cooccurSet(false));
		for(String syn: allSyns){
			if(!syn.equalsIgnoreCase(name) ){
				mergeTerms.getFrequencies(syn, cache_fr); // put to cache
				for(String burst : bursts){
					// One row per candidate and burst, in the "name-syn-burst," shape that
					// createTestSetfromFile later parses; for term A, candidate B and burst X the
					// row is "A-B-X,".
					String t = name+"-"+syn+"-"+burst+",";
					log.fatal(t);
					classification_file.println(t);
					classification_file.flush();
				}
			}
		}
	}
	
	/**
	 * Turns each labelled "name-syn-burst,class" row into a feature row: overall correlation, a
	 * co-occurrence value, six window correlations around the burst year, and the class label.
	 */
	private static void createTestSetfromFile(FileReader manual_classification_reader) {
		try {
			BufferedReader r = new BufferedReader(manual_classification_reader);
			String line;
			String name= "";
			ArrayList<Double> fr_name= new ArrayList<Double>();
			Synonyms s=null;
			// s and co belong to the current name and are refreshed only when the name column
			// changes, so following rows for the same name reuse the Synonyms of the first burst
			// read for it.
			Map<CoOccurrence_2, CoOccurrence_2> co= null;
			
			while((line=r.readLine())!=null){
				// ARFF header, comment and blank lines hold no name-syn-burst row.
				if(line.trim().isEmpty() || line.startsWith("@") || line.startsWith("%"))
					continue;
				String[] term_class = line.split(",");
				// Class 1 rows are written as 2, matching the {2,0} class values declared in the
				// header.
				String classificString = term_class[1];
				
				// assign class1 to class 2
				if(classificString.equals("1"))
					classificString="2";
				
				// The burst is the last dash-separated part, the name the first, the candidate the
				// second.
				String[] splits = term_class[0].split("-");
				String burst = splits[splits.length-1];
				
				if(!name.equals(splits[0])){
					name = splits[0];
					fr_name = mergeTerms.getFrequencies(name, cache_fr );
					// Needs the entry that runExperiments stored under name+burst for this term.
					s= synonym_year_for_classification.get(name+burst);
					co = s.getCoOcc();
				}
				String syn = splits[1];
				
				// skip the term itself and terms not in upper case
				if(	syn.equalsIgnoreCase(name) || !Synonyms.allUppercase(syn) )
					continue;

				// Only candidates in upper case reach here; their series also go into cache_fr.
				ArrayList<Double> fr_syn = mergeTerms.getFrequencies(syn, cache_fr); // put syn to casn
				
				String t = "";
				// Rows whose two series differ in length are dropped without output.
				if(fr_syn.size()==fr_name.size()){
					t += Correlation.windowCorr(fr_name, fr_syn, 0, 0) + ",";		// overall corr
				
					// overall coocTSsyn
					CoOccurrence_2 c = co.get(new CoOccurrence_2(new Term(name), new Term(syn), 0.0));
					// The lookup key carries score 0.0; when found, its frequency is the
					// co-occurrence feature.
					if(c!=null){
						t += c.getFrequency() + ",";				
					}else if(s.getSynonymSet().contains(syn)){
						// A synonym without a co-occurrence entry uses the average score, e.g.
						// score 3.0 over 4 synonyms gives 0.75; other candidates get 0.0.
						t += s.getScore()/(s.getSynonymSet().size()) +",";		// simplified similarity
					}else{
						t += "0.0,";			
					}
					// Window correlations are taken at plus and minus windowSize1, 2 and 3 around
					// the burst year, in that order, giving six features.
					t += Correlation.windowCorr(fr_name, fr_syn, Properties.windowSize1, Integer.parseInt(burst)) + "," ;	// short-ahead
					t += Correlation.windowCorr(fr_name , fr_syn, -Properties.windowSize1, Integer.parseInt(burst))+ ",";		// short-behind
					t += Correlation.windowCorr(fr_name, fr_syn, Properties.windowSize2, Integer.parseInt(burst))+ ","; 	// mid-ahead
					t += Correlation.windowCorr(fr_name, fr_syn, -Properties.windowSize2, Integer.parseInt(burst))+ ",";	// mid-behind
					t += Correlation.windowCorr(fr_name, fr_syn, Properties.windowSize3, Integer.parseInt(burst))+ ",";		// far-ahead
					t += Correlation.windowCorr(fr_name, fr_syn, -Properties.windowSize3, Integer.parseInt(burst))+ ",";	// far-behind
					t += classificString ;
					classification_file.println(t);
					classification_file.flush();
					log.fatal(t);
				}
			}
			
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Scores one term per class, writes a precision line and a recall line to prec_rec_file, and
	 * adds the scores to the group sums that printOverAllstats divides later.
	 */
	public static void runEvaluations(String name, Synonyms s) {
		String precisions = name+"\t";
		String recalls = name+"\t";

		Double name_precis=0.0;
		Double name_recall=0.0;
		Set<String> co_occurterms = new HashSet<String>();
		co_occurterms.addAll(s.get_cooccurSet(false));
		Set<String> synonyms = new HashSet<String>(s.getSynonymSet());
		ArrayList<String> co_set=s.get_cooccurSet(false);
		
		HashSet<String> directAndIndirect=new HashSet<String>();
		int i=0;
		// Takes, in list order, up to 10 distinct all-uppercase co-occurrence terms; lower-case
		// terms are skipped but still consume an index.
		while(directAndIndirect.size()<10 && i<co_set.size()){
			String t=co_set.get(i);
			if(Synonyms.allUppercase(t))
				directAndIndirect.add(co_set.get(i));
			i++;
		}
		
		// Synonyms are added after the cap, so the class 2 candidate set can exceed 10 terms.
		directAndIndirect.addAll(synonyms);

		/*
		 *  get correct terms in all classes
		 */
		Set<String> all_correct_terms = new HashSet<String>();
		// Precision in every class is checked against the union of all three labelled classes,
		// while recall uses that class alone.
		if(syn_class2.get(name)!=null && !syn_class2.get(name).isEmpty() )
			all_correct_terms.addAll(syn_class2.get(name));
		
		if(!syn_class1.isEmpty() &&  syn_class1.get(name)!=null && !syn_class1.get(name).isEmpty())
			all_correct_terms.addAll(syn_class1.get(name));
		
		if(!syn_class0.isEmpty() && syn_class0.get(name)!=null && !syn_class0.get(name).isEmpty())
			all_correct_terms.addAll(syn_class0.get(name));

		/*
		 * Class 0
		 */
		Double precision = 0.0;
		Double recall = 0.0;
		if(syn_class0.containsKey(name)){
			// Classes 0 and 1 are scored on every co-occurrence term, class 2 on the capped set
			// built above.
			precision =  Evaluate.getPrec(all_correct_terms, co_occurterms, name);
			recall =  Evaluate.getRec(syn_class0.get(name), co_occurterms, name);
		}

		precisions += precision+"\t";
		recalls += recall+"\t";
		name_precis+=precision;
		name_recall+=recall;
		group_precision_class.set(0, group_precision_class.get(0)+precision);
		group_recall_class.set(0, group_recall_class.get(0)+recall);

		/*
		 * class 1
		 */
		precision = 0.0;
		recall = 0.0;
		// Class 1 goes into its own column and group sum but not into the term average below.
		if(syn_class1.containsKey(name)){
			precision =  Evaluate.getPrec(all_correct_terms, co_occurterms, name);
			recall =  Evaluate.getRec(syn_class1.get(name), co_occurterms, name);
		}
		precisions += precision+"\t";
		recalls += recall+"\t";
		group_precision_class.set(1, group_precision_class.get(1)+precision);
		group_recall_class.set(1, group_recall_class.get(1)+recall);

		/*
		 * class 2
		 */
		precision = 0.0;
		recall = 0.0;
		log.fatal("Evaluating Group 2");
		if(syn_class2.containsKey(name)){
			precision =  Evaluate.getPrec(all_correct_terms,directAndIndirect , name);
			recall =  Evaluate.getRec(syn_class2.get(name), directAndIndirect, name);
		}
		precisions += precision+"\t";
		recalls += recall+"\t";
		name_precis+=precision;
		name_recall+=recall;
		group_precision_class.set(2, group_precision_class.get(2)+precision);
		group_recall_class.set(2, group_recall_class.get(2)+recall);

		/*
		 * overall
		 */
		name_precis=name_precis/2.0;
		name_recall= name_recall/2.0;

		precisions += name_precis+"\t";
		recalls += name_recall+"\t";
		
		Set<String> all_correct = new HashSet<String>();
		if(syn_class2.containsKey(name)){
			all_correct.addAll(syn_class2.get(name));
		}
		Set<String> all_found = new HashSet<String>(synonyms);
		co_set=s.get_cooccurSet(false);
		for(i=0; i<10 && i<co_set.size(); i++){
			String t=co_set.get(i);
			all_found.add(t);

			Set<String> set;
			if((set= s.directSynsOfCoOccrSet.get(t))!=null)
				all_found.addAll(set);

		}
		
		precisions+="\t"+"correct_bursts"+"\t"+"Precision";
		recalls += "\t"+"correct_bursts"+"\t"+"Recall";

		// Both lines go to the per-term file; the group sums are updated after.
		Evaluate.printToFile(precisions, prec_rec_file);
		Evaluate.printToFile(recalls, prec_rec_file);
		group_precision+=name_precis;
		group_recall+=name_recall;

	}

	
	/**
	 * runs Mains term-set-expansion
	 * @param name
	 * @return returns for each RUN all Synonyms & co-occurrence (for all years) 
	 */
	private static Synonyms runExperiments(String name) {
		
		// Stays null when the term has no known bursts, which callers treat as no result.
		Synonyms merged=null;
		if(correct_burst_years.containsKey(name)){
			
			for(String burst: correct_burst_years.get(name)){
				// Main receives the term with underscores turned into spaces, while file paths
				// below use hyphens instead.
				String name_with_spaces = name+"";
				name_with_spaces=	name_with_spaces.replace("_", " ");
				// Main gets four arguments: term, burst year, "10" and "false".
				String args=name_with_spaces+"\t"+ burst+"\t"+"10"+"\t"+"false";
				String[] arg= args.split("\t");
				log.info(args);
				// Main writes its output to files; merge below reads the dictionary and graph
				// files for this term and burst.
				Main.main(arg); // call main -- saved to file
				log.info("DONE with MAIN \n"+args);

				// Paths follow Properties folders: graphs/term/burst, and
				// cleaned/burst/term/dictionary with a file name built from term and burst.
				String graphs=Properties.graphs+sep+name.replace("_", "-")+sep+burst;
				String dict=Properties.cleaned+sep+burst+sep+name.replace("_", "-")+sep+"dictionary"+sep+"dict_"+name.replace("_", "-")+"."+burst+"_Lingua_NP_v2.txt";
				String graph= graphs+sep+Properties.graphN1+name.replace("_", "-")+"."+
				burst+Properties.graphN2;
				
				args=dict+"\t"+graph+"\t"+name;
				
				arg = args.split("\t");
				log.info(args);
				Synonyms syn = mergeTerms.merge(arg); // call merge method -- saved to file
				// Each burst's result is stored before merging, so createTestSetfromFile can read
				// a single year's data.
				synonym_year_for_classification.put(name+burst, syn);

				if(merged==null)
					merged=syn;
				else{
					// Later bursts are folded in through mergeBetweenYears.
					merged=merged.mergeBetweenYears(syn); // make intersection
				}
				log.info(merged+" "+merged.getSynonymSet()+" "+merged.get_cooccurSet(false));
				log.info("DONE with MERGE \n");
			}
		}
		
		if(merged!=null)
			log.fatal(merged+" "+merged.getSynonymSet()+" "+merged.get_cooccurSet(false));
		
		return merged;
	}
	
	/**
	 * assigns and initializes variables, directories and files
	 * used at the beginning of the main-method
	 * @param args args[0]=loc_bursts, args[1]= loc_evaluations
	 */

	private static void makeAssignments(String[] args) {
		
		// Resets all shared maps, so a second call drops earlier results.
		correct_burst_years = new HashMap<String, ArrayList<String>>();
		cache_fr = new HashMap<String, ArrayList<Double>>();
		cache_corr = new HashMap<String, Double>();
		all_syns=new HashMap<String, HashMap<String, Synonyms>>();
		
		String local="";
		String type="-largescalev1";
		// Any argument at all means three are read: burst location, evaluation directory and
		// Properties.evalFile.
		if(args.length>0){
			loc_bursts=args[0];		
			loc_evaluations=args[1];
			Properties.evalFile=args[2];
			stopwords= "F:/home/researcher/jcdl2012/stopwords.txt"; 
			//running on cluster
		}
		else{
			loc_bursts=Properties.bursts; // only for local debugging
			loc_evaluations=Properties.groups;
			stopwords= "C:/Users/researcher/workspace/FindIndirectSynonyms/text/stopwords.txt"; //only for local debugging
			local="local";
		}
		
		// get all files in directory
		f_groups= new File(loc_evaluations);
		// Each file in the evaluation directory is one group; sorting fixes the order main
		// processes them in.
		File[] files = f_groups.listFiles();
		Arrays.sort(files);
		groups = new ArrayList<String>();
		for(File f: files){
			groups.add(f.getName());
			log.debug(f.getName());
		}
		
		try {
			// If any of these files cannot be opened, the job stops here.
			burst_file= new PrintWriter(new FileWriter("F:/slow/researcher/CIKM2012/project"+sep+"evaluationsKnownBursts"+sep+"KnownBurstsPRNoBursts-"+6+local+type+"123.txt"));
			stats_file= new PrintWriter(new FileWriter("F:/slow/researcher/CIKM2012/project"+sep+"evaluationsKnownBursts"+sep+"KBPRNoBurstsSYNS-"+6+local+type+"123.txt"));
			prec_rec_file = new PrintWriter(new FileWriter("F:/slow/researcher/CIKM2012/project"+sep+"evaluationsKnownBursts"+sep+"KnownBurstsPRNoBursts-Prec-Rec-"+6+local+type+"123.txt"));
			Evaluate.printToFile("term\tclass0\tclass1\tclass2\taverage_over_classes\tunion_of_all_classes\tcorrect_bursts", prec_rec_file);
			manual_classification_file = new FileReader("F:/slow/researcher/CIKM2012/project"+sep+"Manual-classificationFile.arff");
			classification_file = new PrintWriter(new FileWriter("F:/slow/researcher/CIKM2012/project"+sep+"classificationFile.arff"));
			
			// make header for classification file
			classification_file.println("@relation 'coreferences'");
			classification_file.println("@attribute totalCorr REAL");
			classification_file.println("@attribute totalCov REAL");
			classification_file.println("@attribute totalTau REAL");
			classification_file.println("@attribute totalTauSimNorm REAL");
			classification_file.println("@attribute totalTauSimNormInv REAL");
			classification_file.println("@attribute totalComb REAL");
			classification_file.println("@attribute coOccur REAL");
			classification_file.println("@attribute shortCorrPlus REAL");
			classification_file.println("@attribute shortCovPlus REAL");
			classification_file.println("@attribute shortTauPlus REAL");
			classification_file.println("@attribute shortTauSimNormPlus REAL");
			classification_file.println("@attribute shortTauSimNormPlusInv REAL");
			classification_file.println("@attribute shortCombPlus REAL");
			classification_file.println("@attribute shortCorrMinus REAL");
			classification_file.println("@attribute shortCovMinus REAL");
			classification_file.println("@attribute shortTauMinus REAL");
			classification_file.println("@attribute shortTauSimNormMinus REAL");
			classification_file.println("@attribute shortTauSimNormMinusInv REAL");
			classification_file.println("@attribute shortCombMinus REAL");
			classification_file.println("@attribute midCorrPlus REAL");
			classification_file.println("@attribute midCovPlus REAL");
			classification_file.println("@attribute midTauPlus REAL");
			classification_file.println("@attribute midTauSimNormPlus REAL");
			classification_file.println("@attribute midTauSimNormPlusInv REAL");
			classification_file.println("@attribute midCombPlus REAL");
			classification_file.println("@attribute midCorrMinus REAL");
			classification_file.println("@attribute midCovMinus REAL");
			classification_file.println("@attribute midTauMinus REAL");
			classification_file.println("@attribute midTauSimNormMinus REAL");
			classification_file.println("@attribute midTauSimNormMinusInv REAL");
			classification_file.println("@attribute midCombMinus REAL");
			classification_file.println("@attribute longCorrPlus REAL");
			classification_file.println("@attribute longCovPlus REAL");
			classification_file.println("@attribute longTauPlus REAL");
			classification_file.println("@attribute longTauSimNormPlus REAL");
			classification_file.println("@attribute longTauSimNormPlusInv REAL");
			classification_file.println("@attribute longCombPlus REAL");
			classification_file.println("@attribute longCorrMinus REAL");
			classification_file.println("@attribute longCovMinus REAL");
			classification_file.println("@attribute longTauMinus REAL");
			classification_file.println("@attribute longTauSimNormMinus REAL");
			classification_file.println("@attribute longTauSimNormMinusInv REAL");
			classification_file.println("@attribute longCombMinus REAL");
			classification_file.println("@attribute class {2,0}");
			classification_file.println();
			classification_file.println("@data");
			
			// Created here, so it exists before runExperiments stores per-burst results.
			synonym_year_for_classification= new HashMap<String,Synonyms>();
		} catch (IOException e) {
			log.info("Cannot open file "+"F:/slow/researcher/CIKM2012/project"+sep+"evaluations"+sep+"burstsPRall-"+6);
			throw new RuntimeException(e);
		}

		// get true bursts
		correct_burst_years=Evaluate.getTrueBursts(correct_burst_years);
		
		// Reset again by initialize for each group.
		correct_bursts=new HashMap<String, Boolean>();
		
	}

	/**
	 * prints over all statistics to file (over all terms)
	 * @param group - name of the group the statistics belong to
	 */
	private static void printOverAllstats(String group) {
		// Divides by the count of evaluated terms; with none, 0/0 on doubles prints NaN.
		Double no_terms= (double) correct_bursts.keySet().size();
		
		Evaluate.printToFile(group+"\t"+group_precision_class.get(0)/no_terms+"\t"+
				group_precision_class.get(1)/no_terms+"\t"+group_precision_class.get(2)/no_terms+"\t"+
				group_precision/no_terms+"\t\tGroupPrecision", stats_file);
		
		Evaluate.printToFile(group+"\t"+group_recall_class.get(0)/no_terms+"\t"+
				group_recall_class.get(1)/no_terms+"\t"+group_recall_class.get(2)/no_terms+"\t"+
				group_recall/no_terms+"\t\tGroupRecall", stats_file);
		
	}
	
	/**
	 * Must run before a group's terms are processed: it clears the class maps and zeroes the three
	 * per-class sums and both overall sums.
	 */
	private static void initialize(String group) {
		correct_bursts=new HashMap<String, Boolean>();
		syn_class0 = new HashMap<String, Set<String>>();
		syn_class1 = new HashMap<String, Set<String>>();
		syn_class2= new HashMap<String, Set<String>>();
		
		// initialize overall precision and recall for this group
		group_precision_class= new ArrayList<Double>(3);
		group_precision_class.add(0.0);
		group_precision_class.add(0.0);
		group_precision_class.add(0.0);
		group_precision=0.0;
		
		group_recall_class= new ArrayList<Double>(3);
		group_recall_class.add(0.0);
		group_recall_class.add(0.0);
		group_recall_class.add(0.0);
		group_recall = 0.0;
		
		/* 
		 * read evaluation file
		 */
		try{
			// A missing group file is only logged, leaving the class maps empty so no term of that
			// group is evaluated.
			BufferedReader br = new BufferedReader(new FileReader(loc_evaluations+sep+group));

			String line="";
			// Lines of three characters or fewer end the inner loop and are skipped here, so short
			// or blank separator lines do not stop reading.
			while(line!=null ){
				line = br.readLine();
				String name="";

					while(line!=null && line.length()>3){
						
						// Each line needs at least three tab-separated fields: name, related term
						// and class.
						String[] l = line.split("\t"); // get all synonyms from line
						name  = Evaluate.getSynonymFromString(l[0]);
						// Spaces in the related term become underscores before conversion.
						String synonym = Evaluate.getSynonymFromString(l[1].replace(" ", "_"));
						String eval_class = l[2];
						update(eval_class, name, synonym);
						line = br.readLine(); 
					}
			}
		} catch (FileNotFoundException e) {
			log.info("File could not be found: "+loc_evaluations+sep+group);
		}catch (IOException e) {
			log.info("Could not read from: "+loc_evaluations+sep+group);
			e.printStackTrace();
		}
		// Records this group's class 2 map for mainSetExperiments.
		class_2_forGroups.put(group, syn_class2);
	}

	/**
	 * adds a synonym to the correct class in the evaluation set
	 * @param eval_class
	 * @param name
	 * @param synonym
	 */
	private static void update(String eval_class, String name, String synonym) {
		// add synonym
		Map<String, Set<String>> synClass = null;
		// Class labels other than "0", "1" and "2" are ignored.
		if(eval_class.equals("0"))
			synClass = syn_class0;
		else if(eval_class.equals("1"))
			synClass = syn_class1;
		else if(eval_class.equals("2"))
			synClass = syn_class2;
		
		if(synClass!=null){
			Set<String> set = new HashSet<String>();
			set.add(synonym);
			// put returns the earlier set; if there was one, the new term is added to it and it is
			// put back, so sets grow, e.g. X then Y for one name gives {X, Y}.
			Set<String> old_set= synClass.put(name,set);
			if(old_set!=null){
				old_set.add(synonym);
				synClass.put(name, old_set);
			}
		}	
		
	}
}
