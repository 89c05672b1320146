/*
 * Builds term statistics from yearly cluster files. main sets the paths and thresholds first,
 * because processFiles and addClustertoTerm read clust_coeff and beta. It then reads each matching
 * file, turning every line into a Cluster tagged with the year taken from the file name. Terms
 * whose curvature in a cluster exceeds beta are recorded in two shared static maps: term to
 * clusters and term to years. After all files are read, a histogram of terms by number of years is
 * built. Two reports are then written, covering per-term cluster counts for 1785 to 1985 and
 * summary statistics.
 */
package valleNix;

import CurvatureCalculations.CalcWeightLoclCurv;

import Visualization.Visualize;

import util.Cluster;
import CoOccurrence.CoOccurrenceMatrix;
import util.Term;
import settings.Properties;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import org.apache.log4j.Logger;

public class ClusterTimeStats {

	/**
	 * Maps each term to the distinct clusters in which its curvature exceeded beta. Its keys are
	 * always the same as those of term_year.
	 */
	private static HashMap<String, ArrayList<Cluster>> term_cluster = new HashMap<String, ArrayList<Cluster>>();

	/**
	 * Maps each term to the distinct years in which it passed the curvature threshold.
	 */
	private static HashMap<String, ArrayList<Integer>> term_year = new HashMap<String, ArrayList<Integer>>();
	/**
	 * Histogram that maps a number of years to how many terms have that many years.
	 */
	private static HashMap<Integer,Integer> degree = new HashMap<Integer,Integer>();
	/**
	 * Maps a number of years to the terms that have that many years.
	 */
	private static HashMap<Integer,ArrayList<String>> degreeIndex = new HashMap<Integer,ArrayList<String>>();
	private static File clusterDir;
	private static String outputLocation;
	static Logger log;
	static int thresh = 1;
	static double alpha;
	static double beta;
	static int period;
	/**
	 * Matched against file names in processFiles and also written into both output file names.
	 */
	private static String clust_coeff;

	private static void addClustertoTerm(Cluster cluster, int year,
			HashMap<String, ArrayList<Cluster>> hashmapTCP,HashMap<String, ArrayList<Integer>> hashmapTYP){
		
		HashMap<Term,Double> termCurv = cluster.getTermset(); 
		for(Term t: cluster.getTerms()){
			String term = t.toString();
			Double curv = termCurv.get(t);
			// Terms with no curvature entry in the cluster are skipped, as are terms at or below
			// beta. With the default beta of 0.0, only positive curvatures count.
			if(curv != null && curv > beta){ 
				ArrayList<Cluster> tempClusters = new ArrayList<Cluster>();
				tempClusters.add(cluster);
				ArrayList<Cluster> previousClusters = new ArrayList<Cluster>();
				// put swaps in a one-element list and returns the old one. If an old list exists,
				// it is restored with the cluster added once. The year is recorded in every branch.
				previousClusters  = hashmapTCP.put(term, tempClusters);
				if(previousClusters != null){
					if(!previousClusters.contains(cluster)){
						previousClusters.add(cluster);
						hashmapTCP.put(term, previousClusters);
						addYeartoTerm(term,curv,year,hashmapTYP);
					}else{
						hashmapTCP.put(term, previousClusters);
						addYeartoTerm(term,curv,year,hashmapTYP);
					}
				}else{
					addYeartoTerm(term,curv,year,hashmapTYP);
				}
			}
		}
	}

	/**
	 * Adds %year% to the list of years stored for %term% in the hashmap,
	 * if the curvature is above the threshold.
	 */

	private static void addYeartoTerm(String term,Double curv,Integer year,
			HashMap<String, ArrayList<Integer>> hashmap){

		// The caller has already applied this check. Here the list is kept free of duplicates, so
		// two clusters holding the same term in 1800 leave a single 1800 entry.
		if(curv != null && curv > beta){
			//insert year for the term into the hashmap
			ArrayList<Integer> tempYear = new ArrayList<Integer>();
			tempYear.add(year);
			ArrayList<Integer> previousYears = new ArrayList<Integer>();
			previousYears  = hashmap.put(term, tempYear);
			if(previousYears != null){
				if(!previousYears.contains(year)){
					previousYears.add(year);
					hashmap.put(term, previousYears);
				}else{
					hashmap.put(term, previousYears);
				}
			}	
		}

	}

	public static void main(String args[]) throws IOException, InterruptedException {
		log =  Logger.getLogger(ClusterTimeStats.class);
		makeAssignments(args);

		// read all cluster files in year order and update the term-cluster database.
		File[] files = clusterDir.listFiles();
		
		// The files are ordered by path name, so they are processed in year order only when their
		// names share the same prefix before the year.
		Arrays.sort(files);
		int count= 0;
		int startpos = 0; 
		String fileName = files[0].getName();
		// Skips leading files whose names contain no "1", such as ones without a year. startpos
		// then marks the first file that is read.
		while(!fileName.contains("1")){
			count++;
			fileName = files[count].getName();
		}
		startpos = count;
		count = 0;
		Integer year;
		// The year is the four characters starting at the first "1". For example,
		// "GRclusters_1850_0.3.txt" gives 1850.
		Integer startYear = Integer.parseInt(fileName.substring(
				fileName.indexOf("1"),
				fileName.indexOf("1")+4));

		// The year counter only drives index arithmetic: year-startYear+startpos walks
		// files[startpos] to the last file once each. processFiles takes each file's real year
		// from its name.
		for(year = startYear; year < startYear + files.length - startpos; year++){
			count++;
			processFiles(files[year-startYear+startpos]);
		}
		updateDegreeAndIndex();
		printTermClusterFrequencies(outputLocation);
	}

	private static void makeAssignments(String[] args) {
		// Any arguments at all require all five: cluster directory, output directory, alpha, beta
		// and clust_coeff. In this class, alpha only appears in the header line of the frequency
		// file.
		if (args.length > 0)
		{
			clusterDir = new File(args[0]);
			outputLocation = args[1];
			alpha=Double.parseDouble(args[2]);
			beta=Double.parseDouble(args[3]); 
			clust_coeff=args[4]; 
		}else
		{
			// dirname already ends in a separator, so the folder name is appended directly.
			clusterDir = new File(Properties.dirname+"clusters");
			outputLocation = Properties.dirname + "clusterMapping" + File.separator + "mergedClusterMapping";
			alpha = 0.4;
			beta = 0.0;
			clust_coeff = "0.3";
		}
	}

	private static void visualize(CoOccurrenceMatrix graph) {
		HashMap<Term, Double> curvs = CalcWeightLoclCurv.calculateInverseCurvature(graph);
		// The window is opened only when graph.size() is below 200.
		if(graph.size()<200)
		{
			new Visualize("merged GraphInvCurv ",graph,curvs);
		}	
	}


	private static void printTermClusterFrequencies(String outputLocation) {
		try {
			// With the defaults, this names the file "term_cluster_frequenciesCC0.3CurvThr0.0.txt"
			// in the output directory.
			String yearFile = (outputLocation.concat(File.separator + "term_cluster_frequencies" + "CC" + clust_coeff + "CurvThr" + beta + ".txt"));
			PrintWriter term_year_file = new PrintWriter(new FileWriter(yearFile));
			List<String> termnames = new LinkedList<String>();
			term_year_file.println("Jaccard sim threshold "+alpha+" Curv thresh " + beta);
			termnames.addAll(term_year.keySet());
			Collections.sort(termnames);
			int count = 0;
			HashMap<Integer,Integer> maxSensesforTermsperYear = new HashMap<Integer,Integer>();
			HashMap<Integer,Integer> totSensesForTermsperYear = new HashMap<Integer,Integer>();

			int maxNrSensesForAnyTerm = 0;

			for(String term: termnames){ //for each term count its clusters per year.

				// The year header row is printed once, before the first term. After that, every
				// 100th term row is prefixed with "--".
				if(count%100 == 0){
					term_year_file.print("--\t");
					if(count ==0){
						// The per-year max and total maps are seeded with zeros here, so the put
						// calls further down always return a number.
						for(int i =1785;i<=1985; i++){
							term_year_file.print(i+"\t");
							maxSensesforTermsperYear.put(i,0);
							totSensesForTermsperYear.put(i,0);
						}
						term_year_file.println();
					}
				}
				term_year_file.print(term+"\t");
				// term_cluster holds every key of term_year, so this lookup finds a list for each
				// term.
				HashMap<Integer,Integer> clusterPerYear =sortClustersInYears(term_cluster.get(term));
				if(clusterPerYear!=null){
					int sum = 0;
					// Each row holds one cell per year: the cluster count, or "_" when there is
					// none. The row ends with the term's total. Clusters dated outside 1785 to
					// 1985 are not counted.
					for(int i =1785;i<=1985; i++){
						Set<Integer> years =clusterPerYear.keySet();
						if(years.contains(i)){
							Integer fr =	clusterPerYear.get(i);
							term_year_file.print(fr+"\t");
							sum+=fr;
							// put returns the old value, which is then replaced by the running
							// maximum or the running sum for that year.
							Integer tmp = maxSensesforTermsperYear.put(i,0);
							maxSensesforTermsperYear.put(i, Math.max(tmp, fr));
							tmp = totSensesForTermsperYear.put(i,0);
							totSensesForTermsperYear.put(i, tmp+fr);
						}else{
							term_year_file.print("_\t");
						}
					}
					term_year_file.println(sum);
					maxNrSensesForAnyTerm = Math.max(maxNrSensesForAnyTerm,sum);
				}
				count++;
			}
			term_year_file.close();
			printTermClusterStats(outputLocation, maxSensesforTermsperYear,
					totSensesForTermsperYear, maxNrSensesForAnyTerm);
		} catch (IOException e) {
			log.fatal(e);
		}
	}

	private static void printTermClusterStats(String outputLocation,
			HashMap<Integer, Integer> maxSensesforTermsperYear,
			HashMap<Integer, Integer> totSensesForTermsperYear,
			int maxNrSensesForAnyTerm) {
		try {
			String yearFile = (outputLocation.concat(File.separator+"sense_statistics" + "CC" + clust_coeff +"CurvThr"+beta+".txt"));
			PrintWriter term_year_file = new PrintWriter(new FileWriter(yearFile));

			term_year_file.println("max # clusters at each given time for terms");

			double maxSense =0;
			String output = "absolute"+"\t"+beta+"\t";
			for(int i =1785;i<=1985; i++){
				// Each put reads the year's value and resets the entry to 0, so the maps are
				// emptied as they are reported.
				double tmp = maxSensesforTermsperYear.put(i,0);
				output+=tmp+"\t";
				term_year_file.print(tmp+"\t");
				maxSense = Math.max(tmp,maxSense);
			}
			System.out.println(output);

			term_year_file.println();
			term_year_file.println("avr # clusters for terms in each time period (yearly)");

			double avrSensePerYear = 0.0;
			output = "norm"+"\t"+beta+"\t";
			for(int i =1785;i<=1985; i++){
				// When there are no terms, this double division yields NaN instead of throwing.
				double tmp = totSensesForTermsperYear.put(i,0);
				// The year's total over the number of terms; e.g. a year total of 30 over 15
				// terms prints 2.0.
				output+=(tmp/term_year.size())+"\t";
				term_year_file.print(tmp/term_year.size()+"\t");
				avrSensePerYear+=tmp/term_year.size();
			}
			System.out.println(output);

			term_year_file.println();
			term_year_file.println("avr # clusters per terms over entire period (avr. of above array)");
			// 201 is the number of years from 1785 to 1985.
			term_year_file.println(avrSensePerYear/201.0);					
			term_year_file.println("max # clusters per term in entire collection");
			term_year_file.println(maxSense);
			term_year_file.println("max # clusters for term over all 201 years");
			term_year_file.println(maxNrSensesForAnyTerm);

			// Each list holds distinct years, so its size is the number of years in which a term
			// passed beta.
			Collection<ArrayList<Integer>> years = term_year.values();
			double sum = 0.0;
			double max = 0.0;
			for(ArrayList<Integer> year: years){
				double length = year.size();
				max = Math.max(max, length);
				sum+=length;
			}
			term_year_file.println("max # years for a term");
			term_year_file.println(max);
			term_year_file.println("avr. # years for terms");
			term_year_file.println(sum/years.size());
			term_year_file.close();
		} catch (IOException e) {
			log.fatal(e);
		}

	}

	/**
	 * Counts clusters per year by parsing each cluster's time. For example, times "1800", "1800"
	 * and "1801" give {1800:2, 1801:1}. An empty list returns null.
	 */
	private static HashMap<Integer,Integer> sortClustersInYears(ArrayList<Cluster> clusters) {
		HashMap<Integer,Integer> clusterPY = new HashMap<Integer,Integer>();
		//count the clusters of the term for each year
		for(Cluster c: clusters){
			String time = c.getTime();
			Integer year = Integer.parseInt(time);
			if(clusterPY.containsKey(year)){
				// put returns the previous count, so a stored 2 becomes 3.
				int count = clusterPY.put(year,1);
				clusterPY.put(year, count+1);
			}else{
				clusterPY.put(year,1);
			}
		}
		if(clusterPY.size() >0){
		return clusterPY;
		}
		return null;
	}

	/**
	 * Read clusters and store "term - cluster" and "term - year" relations into HashMaps
	 * @param clusterFile 
	 */


	static void processFiles(File clusterFile){
		String fileName = clusterFile.getName();
		//only cluster files in GR format that match the clustering coefficient:
		if(!fileName.contains("CVS")){
			if(fileName.contains("clusters") && 
				fileName.contains(clust_coeff) && 
				fileName.contains("GR"))
				{
					try {
						BufferedReader inFile = new BufferedReader( new FileReader(clusterFile) );
						
						String line = inFile.readLine();
						String yearString = fileName.substring(fileName.indexOf("1"), fileName.indexOf("1")+4);
						Integer year =Integer.parseInt(fileName.substring(fileName.indexOf("1"), fileName.indexOf("1")+4));
						
						while(line != null){
							// Each line of the file becomes one Cluster carrying the file's year
							// string.
							Cluster cluster = new Cluster(line,yearString);
							addClustertoTerm(cluster,year,term_cluster,term_year);
							line = inFile.readLine();
						}
					} catch (FileNotFoundException e) {
						// A failing file is logged and skipped, and the remaining files are still
						// processed.
						log.fatal(e);
					} catch (IOException e) {
						log.fatal(e);
					}
				}
		}									
	}

	private static void updateDegree(int length) {
		// For example, three terms that each appear in 2 years give degree {2:3}.
		Integer temp = degree.put(length, 1);
		if(temp != null){
			degree.put(length, temp+1);
		}
	}



	private static void updateDegreeAndIndex() {
		Iterator<String> it = term_year.keySet().iterator();
		while (it.hasNext()) {
			String t = it.next();
			// Swaps in an empty list to read the term's years and then restores them, leaving the
			// map unchanged. Because only existing keys are replaced, the HashMap is not
			// structurally modified during the keySet iteration.
			ArrayList<Integer> y = term_year.put(t,new ArrayList<Integer>());
			term_year.put(t,y);
			int length = y.size();
			updateDegree(length);
			updateIndex(length, t);
		}
	}

	private static void updateIndex(int length, String t) {
		//query for the degree
		//if degree is in the Indexer then add it to the arraylist
		ArrayList<String> oneTerm = new ArrayList<String>();
		oneTerm.add(t);
		// A new degree gets a one-element list. For an existing degree, the term is appended to
		// the old list, which is then put back.
		ArrayList<String> terms = degreeIndex.put(length, oneTerm);
		if(terms != null){
			terms.add(t);
			degreeIndex.put(length, terms);
		}
	}

}
