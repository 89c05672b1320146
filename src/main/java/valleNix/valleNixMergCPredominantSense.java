/*
 * Reads the per-year cluster files in name order and files each cluster under every term whose
 * curvature in it exceeds beta. After every `period` files it merges each term's clusters from
 * that window into one merged cluster. mergeClustersTF does the merging: it sums the curvatures of
 * clusters that stay similar to their predecessor, scales each sum by the years seen, and divides
 * by the maximum. Merged clusters pile up in term_cluster and term_year across windows, while the
 * period maps are cleared after each merge. At the end, terms are grouped by how many years they
 * have, and two reports are written: sense changes between consecutive merged clusters, and an
 * alphabetical list of each term's years.
 */
package valleNix;

import util.CalcLocalCurv;
import CurvatureCalculations.CalcWeightLoclCurv;

import Visualization.Visualize;

import util.Cluster;
import CoOccurrence.CoOccurrenceMatrix;
import CoOccurrence.Dictionary;
import CoOccurrence.FactoryforMatrixSWsynonyms;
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
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.StringTokenizer;

import org.apache.log4j.Logger;

/**
 * Tracks the senses of terms over time.
 * <ol>
 * <li>read the clusters of each year</li>
 * <li>assign each cluster to the terms it contains</li>
 * <li>merge the clusters of each term over a period, if they are similar, we
 * assume they are the same sense.</li>
 * <li>write the term to cluster mappings and the degrees</li>
 * </ol>
 */
public class valleNixMergCPredominantSense {

	/**
	 * Maps each term to its merged clusters from all windows, in the order the windows were
	 * merged; printFreq compares neighbours in this list.
	 */
	private static HashMap<String, ArrayList<Cluster>> term_cluster = new HashMap<String, ArrayList<Cluster>>();
	/**
	 * Maps each term to the distinct years recorded for its merged clusters; the size of each list
	 * is the term's degree.
	 */
	private static HashMap<String, ArrayList<Integer>> term_year = new HashMap<String, ArrayList<Integer>>();
	/**
	 * Maps each term to the raw clusters read during the current window; it is replaced with a new
	 * map after each merge.
	 */
	private static HashMap<String, ArrayList<Cluster>> term_cluster_period = new HashMap<String, ArrayList<Cluster>>();
	/**
	 * Its key set decides which terms get merged at the end of the current window.
	 */
	private static HashMap<String, ArrayList<Integer>> term_year_period = new HashMap<String, ArrayList<Integer>>();

	/**
	 * Maps a number of years to how many terms have that many, as filled by updateDegree.
	 */
	private static HashMap<Integer, Integer> degree = new HashMap<Integer, Integer>();

	/**
	 * Maps a number of years to the terms that have that many, in term_year iteration order.
	 */
	private static HashMap<Integer, ArrayList<String>> degreeIndex = new HashMap<Integer, ArrayList<String>>();

	/**
	 * Maps a year string to the graph loadGraphs read for it; it is emptied after each merge.
	 */
	private static HashMap<String, CoOccurrenceMatrix> graphs = new HashMap<String, CoOccurrenceMatrix>();
	/**
	 * Running sum of curvature per term while one term is merged; it is reset after each term.
	 */
	private static HashMap<Term, Double> termFreq = new HashMap<Term, Double>();
	/**
	 * Maps each term to the distinct year strings of the accepted clusters that contain it.
	 */
	private static HashMap<Term, ArrayList<String>> termYears = new HashMap<Term, ArrayList<String>>();

	/**
	 * Set only by makeAssignments, which main must call before anything reads these fields.
	 */
	private static File clusterDir;
	private static String outputLocation;
	private static String graphLocation;
	private static String graphNaming;

	static Logger log;

	/**
	 * number of times a term has to appear in the clustering to be considered
	 */
	static int thresh = 1;

	/**
	 * Jaccard similarity threshold at or below which consecutive clusters
	 * count as a change of sense
	 */
	static double alpha;

	/**
	 * the threshold of the local curvature minimum we should take
	 */
	static double beta;

	/**
	 * the period for merging clusters
	 */
	static int period;

	/**
	 * the clustering coefficient for the clusters
	 */

	private static String clust_coeff;

	/**
	 * Adds a cluster to the list of every member whose curvature in the cluster is above beta, and
	 * records the year for that member. The cluster is added once per term, because contains uses
	 * the Cluster's own equality.
	 */
	private static void addClustertoTerm(Cluster cluster, int year,
			HashMap<String, ArrayList<Cluster>> hashmapTCP,
			HashMap<String, ArrayList<Integer>> hashmapTYP) {

		// Members missing from the termset get a null curvature and are skipped.
		HashMap<Term, Double> termCurv = cluster.getTermset();

		for (Term t : cluster.getTerms()) {

			String term = t.toString();
			Double curv = termCurv.get(t);
			// The test is a strict >, while sim keeps a token at >= beta, so a term whose
			// curvature is exactly beta counts toward similarity but is not assigned.
			if (curv != null && curv > beta) {
				ArrayList<Cluster> tempClusters = new ArrayList<Cluster>();
				tempClusters.add(cluster);
				ArrayList<Cluster> previousClusters = new ArrayList<Cluster>();
				// put returns the earlier list and leaves a one-element list in its place. The
				// earlier list, when present, is extended and put back. Only a term's first
				// sighting keeps the new list. The year is recorded in every branch.
				previousClusters = hashmapTCP.put(term, tempClusters);
				if (previousClusters != null) {
					if (!previousClusters.contains(cluster)) {
						previousClusters.add(cluster);
						hashmapTCP.put(term, previousClusters);

						addYeartoTerm(term, curv, year, hashmapTYP);
					} else {
						hashmapTCP.put(term, previousClusters);
						addYeartoTerm(term, curv, year, hashmapTYP);
					}
				} else {
					addYeartoTerm(term, curv, year, hashmapTYP);
				}
			}
		}
	}

	/**
	 * Same put-and-restore pattern as addClustertoTerm, but with no curvature test. Passing 1 as
	 * the curvature means the year is recorded only while beta is below 1.
	 */
	private static void addMergedClustertoTerm(Cluster cluster, String term,
			int year, HashMap<String, ArrayList<Cluster>> hashmapTCP,
			HashMap<String, ArrayList<Integer>> hashmapTYP) {

		ArrayList<Cluster> tempClusters = new ArrayList<Cluster>();
		tempClusters.add(cluster);
		ArrayList<Cluster> previousClusters = new ArrayList<Cluster>();
		previousClusters = hashmapTCP.put(term, tempClusters);
		if (previousClusters != null) {
			if (!previousClusters.contains(cluster)) {
				previousClusters.add(cluster);
				hashmapTCP.put(term, previousClusters);

				addYeartoTerm(term, 1d, year, hashmapTYP);
			} else {
				hashmapTCP.put(term, previousClusters);
				addYeartoTerm(term, 1d, year, hashmapTYP);
			}
		} else {
			addYeartoTerm(term, 1d, year, hashmapTYP);
		}
	}

	/**
	 * Appends the year to the term's list unless it is already there, so lists keep their
	 * insertion order without repeats. Example: adding 1991, 1991 and then 1993 gives [1991,
	 * 1993].
	 */
	private static void addYeartoTerm(String term, Double curv, Integer year,
			HashMap<String, ArrayList<Integer>> hashmap) {
		if (curv != null && curv > beta) {
			ArrayList<Integer> tempYear = new ArrayList<Integer>();
			tempYear.add(year);
			ArrayList<Integer> previousYears = new ArrayList<Integer>();
			// put returns the earlier list, which is extended or put back; on a first sighting the
			// one-element list stays.
			previousYears = hashmap.put(term, tempYear);

			if (previousYears != null) {
				if (!previousYears.contains(year)) {
					previousYears.add(year);
					hashmap.put(term, previousYears);
				} else {
					hashmap.put(term, previousYears);
				}
			}
		}
	}

	/**
	 * Start the process of looking for clusters and merges them.
	 * 
	 * @param args
	 */
	public static void main(String[] args) throws IOException,
			InterruptedException {

		log = Logger.getLogger(valleNixMergCPredominantSense.class);

		log.info("args" + args.length);

		// Must run before the directory is listed, because clusterDir is null until it has been
		// assigned.
		makeAssignments(args);

		File[] files = clusterDir.listFiles(); // the directory should therefore
												// only contain files in the
												// right format

		Arrays.sort(files);
		int count = 0;
		int startpos = 0;
		// Skips leading files whose names contain no '1'; startpos becomes the index of the first
		// one that does.
		String fileName = files[0].getName();
		while (!fileName.contains("1")) {
			count++;
			fileName = files[count].getName();
		}
		startpos = count;
		count = 0;

		// The start year is the four characters beginning at the first '1', so a name holding
		// "1987" gives 1987.
		Integer startYear = Integer.parseInt(fileName.substring(fileName
				.indexOf("1"), fileName.indexOf("1") + 4));

		// The index is startpos plus the offset from startYear. Example: with startpos 1 and six
		// files, years startYear through startYear+4 read files 1 through 5.
		for (int year = startYear; year < startYear + files.length - startpos; year++) {
			count++;
			log.info(year - startYear + startpos + " "
					+ files[(year - startYear + startpos)]);
			log.info(count);
			processFiles(files[year - startYear + startpos]);

			// With period 2 and startYear 1990, the merge after the 1991 file is called with 1990,
			// the first year of that window.
			if (count == period) {
				log.info("now merging ");
				mergeClustersTF(year - period + 1);
				count = 0;
				// Only the window maps are replaced; term_cluster and term_year keep collecting
				// across windows.
				term_cluster_period = new HashMap<String, ArrayList<Cluster>>();
				term_year_period = new HashMap<String, ArrayList<Integer>>();
			}
		}

		// Must run after every merge and before printing, because both reports read degree and
		// degreeIndex.
		updateDegreeAndIndex();

		printFreq(outputLocation);
		printAlph(outputLocation);
	}

	/**
	 * Sets the locations and the parameters
	 * 
	 * 
	 */
	private static void makeAssignments(String[] args) {
		// When any argument is given, all eight positions are read: cluster dir, output dir, graph
		// dir, alpha, beta, clust_coeff, period and graph naming.
		if (args.length > 0) {
			clusterDir = new File(args[0]);
			outputLocation = args[1];
			graphLocation = args[2];
			alpha = Double.parseDouble(args[3]);
			beta = Double.parseDouble(args[4]);
			clust_coeff = args[5];
			period = Integer.parseInt(args[6]);
			graphNaming = args[7];
		} else {
			// defaults when no arguments are given
			clusterDir = new File(Properties.dirname + "clusters");

			graphLocation = Properties.dirname + "graphs" + File.separator
					+ "graphsForMerging";
			outputLocation = Properties.dirname + "clusterMapping"
					+ File.separator + "mergedClusterMapping";

			alpha = 0.4;
			beta = 0.5;
			clust_coeff = "0.3";
			period = 2;
			graphNaming = "LT_CurvatureGRGraphFilter2.0_dict_1984_Lingua_NP_v2.txt";
		}
	}

	/**
	 * For each term of the window, walks its clusters in list order. A cluster is accepted when
	 * its Jaccard similarity to the previous cluster in the list is at least 0.4, and its termset
	 * curvatures are summed. The normalised sums become one merged cluster, which is stored in
	 * term_cluster and term_year.
	 */
	private static void mergeClustersTF(int startYear)
			throws InterruptedException {
		loadGraphs(startYear);
		log.info("done loading graphs");

		// term_year_period now contains all the terms that appear at least once
		// during a certain period
		log.info("processing " + term_year_period.keySet().size() + " terms");
		String clusterNumber = "";
		String mergedCluster = "";

		HashMap<Term, Double> curvs = new HashMap<Term, Double>();
		// The label is the window start plus period. With start 1990 and period 2 it is "1992",
		// while the Cluster built below gets time "1991".
		String year = startYear + period + "";

		int count = 0;
		

		// for each term, get all clusters and merge them.
		for (String term : term_year_period.keySet()) {
			curvs = new HashMap<Term, Double>();
			// get the clusters
			ArrayList<Cluster> clusters = term_cluster_period.get(term);

			// the first cluster starts the sense, further senses get merged
			for (int j = 0; j < clusters.size(); j++) {

				// Each cluster is compared with its neighbour j-1 in the list, whether or not that
				// neighbour was accepted. The first cluster always counts, with similarity 1.
				double sim = j == 0 ? 1d : sim(clusters.get(j - 1).toString(), clusters
						.get(j).toString());
				// The acceptance threshold is the constant 0.4, which does not depend on alpha.
				if (sim >= 0.4) {
				
					curvs = updateHashMap(curvs, clusters.get(j).getTermset());

					// each term is counted in the years of the clusters that hold it
					updateTermYearsAndTermFreq(clusters.get(j).getTermset(), clusters.get(j).getTime());
					
					// The merged label carries the cluster number of the last accepted cluster.
					clusterNumber = clusters.get(j).getClusterNumber();
				}
			}
			
			// createNormTF is given the summed curvatures and returns that same map normalised.
			// termFreq then refers to it, and only termYears from the accumulation step affects
			// the values.
			termFreq = createNormTF(curvs, termYears);

			// create the merged cluster
			mergedCluster = year + "" + "\t" + clusterNumber;
			for (Term m : curvs.keySet()) {
				Double curv =termFreq.get(m); 
				mergedCluster = mergedCluster.concat("\t" + m + " " + curv);

			}
			
			
			// The term's raw clusters for the window are kept as internal clusters, which
			// printFreq prints under each merged cluster.
			Cluster mergCluster = new Cluster(mergedCluster, startYear + period - 1 + "", term_cluster_period.get(term));

			// now add the merged cluster to the term
			addMergedClustertoTerm(mergCluster, term, Integer
					.parseInt(year), term_cluster, term_year);
			
			count++;
			
			mergedCluster = "";
			
			// Both are reset per term, so one term's years and sums never carry into the next
			// term.
			termFreq = new HashMap<Term, Double>();
			termYears =  new HashMap<Term, ArrayList<String>>();
		}

		log.info("done processign terms");
		graphs = new HashMap<String, CoOccurrenceMatrix>();
	}

	/**
	 * Returns the union of both maps, with the values summed for shared keys; the inputs are
	 * cloned and left unchanged. Example: {a:0.5, b:0.2} and {a:0.3} give {a:0.8, b:0.2}.
	 */
	private static HashMap<Term, Double> updateHashMap(HashMap<Term, Double> curvs, HashMap<Term, Double> termset) {
		
		HashMap<Term, Double> first = new HashMap<Term, Double>((curvs.size()+termset.size())*4/3);
		
		HashMap<Term, Double> second = new HashMap<Term, Double>();
		
		// The larger map is cloned as the base, so the loop runs over the smaller one.
		if (curvs.size() > termset.size()){
			first = (HashMap<Term, Double>) curvs.clone();
			second = (HashMap<Term, Double>) termset.clone();
		}else{
			first = (HashMap<Term, Double>) termset.clone();
			second = (HashMap<Term, Double>) curvs.clone();
		}
				
		for(Term t: second.keySet()){
			// put hands back each prior value; the 0 placeholders are overwritten at the final
			// put.
			Double tempSecond = second.put(t, 0d);
			Double tempFirst = first.put(t, 0d);
			double newFreq = 0d;
			if(tempSecond != null){
				newFreq = tempSecond;
			}
			if (tempFirst != null){
				newFreq = newFreq + tempFirst;
			}			
			first.put(t, newFreq);
		}
		
		second = null;
		
		return first;
	}

	/**
	 * Graph-based merge. For each cluster it cuts out of that year's loaded graph the part spanned
	 * by the cluster's members, computes local curvature, and merges these parts into one graph
	 * per term. Inverse weighted curvature on the combined graph gives the values written into the
	 * merged cluster.
	 */
	private static void mergeClusters(int startYear) throws InterruptedException {

		loadGraphs(startYear);
		log.info("done loading graphs");

		// term_year_period now contains all the terms that appear at least once
		// during a certain period
		log.info("processing " + term_year_period.keySet().size() + " terms");
		CoOccurrenceMatrix subgraph = new CoOccurrenceMatrix(new Dictionary()); // empty
		CoOccurrenceMatrix graph = new CoOccurrenceMatrix(new Dictionary());// empty
		ArrayList<String> seed = new ArrayList<String>();
		ArrayList<String> seeds = new ArrayList<String>();
		String clusterNumber = "";
		String mergedCluster = "";
		String year = "";
		int count = 0;

		// for each term, get all clusters and merge them.
		for (String term : term_year_period.keySet()) {
			// get the clusters
			ArrayList<Cluster> clusters = term_cluster_period.get(term);

			// get the seeds and create the subgraph
			for (Cluster cluster : clusters) {

				// collect the cluster members as seeds
				for (String member : cluster.getMembers()) {
					// seed holds one cluster's members, and seeds holds every member across the
					// term's clusters; neither has repeats. The order of seeds is the order of the
					// output pairs.
					if (!seed.contains(member))
						seed.add(member);
					if (!seeds.contains(member))
						seeds.add(member);
				}

				year = cluster.getTime();
				clusterNumber = cluster.getClusterNumber();
				
				// Needs the graph for the cluster's year to have been loaded by loadGraphs under
				// its year string.
				subgraph = graphs.get(year).extractPartOfMatrix(0, seed);
				subgraph.setPeriod(cluster.getTime());

				// calculate curvature
				HashMap<Term, Double> curvs = CalcLocalCurv
						.calculateCurvature(subgraph);

				// add the curvatures to the term frequencies and term years
				updateTermYearsAndTermFreq(curvs, year);
				// The fixed term "this_day" is the only one whose subgraphs are displayed.
				if(term.equals("this_day")){
					new Visualize("subGraph", subgraph, curvs);
				}
				// merge the subgraph into the combined graph
				try {
					graph = graph.mergeMatrix(subgraph);

				} catch (CloneNotSupportedException e) {
					log.info(e);
				}

				// Reset per cluster, so each subgraph is built from one cluster's members alone.
				subgraph = new CoOccurrenceMatrix(new Dictionary());
				seed = new ArrayList<String>();
			}// end for seeds of graph

			// calculate curvature

			HashMap<Term, Double> curvs = CalcWeightLoclCurv
					.calculateInverseCurvature(graph);

			// create the merged cluster
			mergedCluster = year + "" + "\t" + clusterNumber;
			for (String m : seeds) {
				// A seed absent from the combined graph's curvature map is written as "null", and
				// sim later skips such pairs.
				Double curv =curvs.get(new Term(m)); 
				mergedCluster = mergedCluster.concat("\t" + m + " " + curv);

			}
			
			
			Cluster mergCluster = new Cluster(mergedCluster, startYear + period - 1 + "", term_cluster_period.get(term));
			graph.setPeriod(startYear + period - 1 + "");

		
			if (term.equals("this_day")) {
				visualize(graph);
			}

			// now add the merged cluster to the term
			addMergedClustertoTerm(mergCluster, term, Integer
					.parseInt(year), term_cluster, term_year);

			count++;
			mergedCluster = "";
			seeds = new ArrayList<String>();
			graph = new CoOccurrenceMatrix(null);
			
			termFreq = new HashMap<Term, Double>();
			termYears =  new HashMap<Term, ArrayList<String>>();
		}

		log.info("done processign terms");

		graphs = new HashMap<String, CoOccurrenceMatrix>();
	}

	/**
	 * Displays the merged graph with its inverse curvatures, but only when graph.size() is below
	 * 200.
	 */
	private static void visualize(CoOccurrenceMatrix graph) {
		
		HashMap<Term, Double> curvs = CalcWeightLoclCurv.calculateInverseCurvature(graph);
		
		if(graph.size()<200){
			new Visualize("merged GraphInvCurv ", graph, curvs);
		}
	}

	/**
	 * add the curvature of each term for one graph to the overall sum of
	 * curvatures for this term
	 * 
	 * @param curvs
	 * @param year
	 */
	private static void updateTermYearsAndTermFreq(HashMap<Term, Double> curvs,
			String year) {
		// Adds this call's curvature to each term's running sum and records the year once per
		// term.
		for (Term t : curvs.keySet()) {
			if (termFreq.get(t) != null) {
				termFreq.put(t, termFreq.get(t)
						+ curvs.get(t));
			} else {
				termFreq.put(t, curvs.get(t));
			}

			ArrayList<String> years = termYears.get(t);
			if (years == null) {
				years = new ArrayList<String>();
			}
			if (!years.contains(year)) {
				years.add(year);
			}

			termYears.put(t, years);
		}
	}

	/**
	 * Normalises in place and returns the map it was given. Each value is first multiplied by the
	 * term's year count divided by period, then divided by the largest result. Example: with
	 * period 2, sums 0.6 over 1 year and 1.2 over 2 years become 0.3 and 1.2, then 0.25 and 1.0.
	 */
	private static HashMap<Term, Double> createNormTF(
			HashMap<Term, Double> termFreq, HashMap<Term, ArrayList<String>> termYears) {
		for (Term t : termFreq.keySet()) {
			// Every key needs an entry in termYears; mergeClustersTF guarantees this because both
			// maps are filled from the same termsets.
			termFreq.put(t, termFreq.get(t)*termYears.get(t).size()/period);
		}

		Double maximum = 0d;
		for (Iterator<Double> it = termFreq.values().iterator(); it.hasNext();) {
			maximum = Math.max(maximum, it.next());
		}

		for (Term t : termFreq.keySet()) {
			// A zero maximum is logged for each term, but the division still happens.
			if (maximum == 0) {
				log.info("maximum = 0 " + t + " " + termFreq.get(t));
			}
			termFreq.put(t, termFreq.get(t)/maximum);
		}

		return termFreq;
	}

	/**
	 * Loads all graphs of the period into memory.
	 * 
	 * @param startYear
	 */
	private static void loadGraphs(int startYear) {
		// The four characters at the first '1' are swapped for each year of the window. With the
		// default naming, "1984" becomes "1990" for year 1990; replace changes every occurrence.
		String y = graphNaming.substring(graphNaming.indexOf("1"),
				graphNaming.indexOf("1") + 4);
		for (int year = startYear; year < startYear + period; year++) {

			String filename = graphNaming.replace(y, year + "");

			try {

				CoOccurrenceMatrix coMa = FactoryforMatrixSWsynonyms
						.createMatrixFromFile(new FileReader(graphLocation
								+ File.separator + filename), new Dictionary());
				graphs.put(year + "", coMa);
			} catch (FileNotFoundException e1) {
				log.info(e1);
			} catch (IOException e1) {
				log.info(e1);
			}
		}
	}

	/**
	 * Writes the thresholds, then the term count for each degree from 1 to 201 ("null" where
	 * none), then each term in alphabetical order with its years, limited to terms with at least
	 * thresh years.
	 */
	private static void printAlph(String outputLocation) {
		try {
			String yearFile = outputLocation.concat(File.separator
					+ "term_yearSortedAlphCC" + clust_coeff + "JI" + alpha
					+ "CurvThr" + beta + ".txt");
			PrintWriter term_year_file = new PrintWriter(new FileWriter(
					yearFile));
			List<String> termnames = new LinkedList<String>();

			term_year_file.println("Jaccard sim threshold " + alpha
					+ " Curv thresh " + beta);
			// print degrees
			for (int i = 1; i < 202; i++) {
				term_year_file.println(i + "\t" + degree.get(i));
			}

			// print alphanumerical

			termnames.addAll(term_year.keySet());
			Collections.sort(termnames);
			for (String term : termnames) {

				ArrayList<Integer> years = term_year.get(term);

				if (years.size() >= thresh) {
					term_year_file.print(term + "\t");

					for (Integer year : years) {
						term_year_file.print(year + "\t");
					}

					term_year_file.println();
				}
			}

			term_year_file.close();
		} catch (IOException e) {
			log.fatal(e);
		}
	}

	/**
	 * For each degree, finds the terms whose consecutive merged clusters have Jaccard similarity
	 * at or below alpha. It prints those terms with their clusters and change markers, then the
	 * number of such terms per degree.
	 */
	private static void printFreq(String outputLocation) {
		try {
			String jaccFile = outputLocation.concat(File.separator
					+ "term_clustersLocCurv" + "Alph" + "Jaccard" + "CC"
					+ clust_coeff + "JI" + alpha + "CurvThr" + beta + ".txt");

			PrintWriter jacc_file = new PrintWriter(new FileWriter(jaccFile));

			HashMap<Integer, Integer> jaccDegree = new HashMap<Integer, Integer>();
			jacc_file.println("Jaccard sim threshold " + alpha + " Curv thresh "
					+ beta);

			int count = 0;
			double sim = 0;

			// Degrees are walked in ascending order, so the output is grouped by the number of
			// years a term has.
			for (int i = thresh; i < 202; i++) {

				ArrayList<String> degreeIx = degreeIndex.get(i);
				if (degreeIx != null) {
					for (String term : degreeIx) {
						ArrayList<Cluster> merged = term_cluster.get(term);
						ArrayList<Integer> change_positions = new ArrayList<Integer>();

						for (int j = 1; j < merged.size(); j++) {
							sim = sim(merged.get(j - 1).toString(), merged.get(
									j).toString());
							// A similarity at or below alpha marks j as the start of a new sense.
							// Example: with alpha 0.4, a similarity of 0.25 adds j.
							if (sim <= alpha) {
								change_positions.add(j);
							}
						}

						if (change_positions.size() > 0) {
							count++;
							jacc_file.print("#" + term + "\t"
									+ change_positions.size() + "\n");
							for (int j = 0; j < merged.size(); j++) {

								// The "----" separator comes just before the first cluster of each
								// new sense.
								if (change_positions.contains(j)) {
									jacc_file.print("\t----\n");
								}

								ArrayList<Cluster> internalClusters = merged
										.get(j).getInternalClusters();
								jacc_file.print("\t" + merged.get(j).toString()
										+ "\n");
								for (Cluster internalCluster : internalClusters) {
									jacc_file.print("\t\t"
											+ internalCluster.toString() + "\n");
								}
							}
						}
					}

				}
				// Counts the terms of degree i that have at least one change; count restarts for
				// each degree.
				jaccDegree.put(i, count);
				count = 0;
			}

			jacc_file.println("Jaccard Degrees");
			// Only degrees from thresh up to 19 are listed, although degrees up to 201 are
			// counted.
			for (int i = thresh; i < 20; i++) {
				jacc_file.println(i + "\t" + jaccDegree.get(i));
			}

			jacc_file.close();
		} catch (IOException e) {
			log.fatal(e);
		}
	}

	/**
	 * Reads one cluster file, with one cluster per line, and files each cluster under its terms in
	 * the window maps.
	 */
	private static void processFiles(File cluster) {

		BufferedReader inFile;

		String fileName = cluster.getName();
		String line;
		// A file that fails the name filter is skipped, but main still counts it toward the
		// period.
		if (!fileName.contains("CVS") && fileName.contains("clusters")
				&& fileName.contains(clust_coeff) && fileName.contains("GR")) {
			try {
				inFile = new BufferedReader(new FileReader(cluster));

				line = inFile.readLine();
				// The year is parsed from the four characters at the first '1' of the name, the
				// same way main does it.
				String yearString = fileName.substring(fileName.indexOf("1"),
						fileName.indexOf("1") + 4);
				Integer year = Integer.parseInt(fileName.substring(fileName
						.indexOf("1"), fileName.indexOf("1") + 4));

				log.info(yearString);

				while (line != null) {
					Cluster c = new Cluster(line, yearString);
					// add the cluster c to the table to each term of c.

					addClustertoTerm(c, year, term_cluster_period,
							term_year_period);

					line = inFile.readLine();
				}

			} catch (FileNotFoundException e) {
				log.fatal(e);
			} catch (IOException e) {
				log.fatal(e);
			}
		}
	}

	/**
	 * Jaccard similarity of the term sets of two cluster strings. The first token is skipped, the
	 * rest are read as term and value pairs, and a term is kept when its value is not "null" and
	 * is at least beta.
	 */
	private static double sim(String c, String d) {

		Set<String> cSet = new HashSet<String>();
		Set<String> dSet = new HashSet<String>();
		StringTokenizer it = new StringTokenizer(c, "\t ");
		it.nextToken();

		while (it.hasMoreTokens()) {
			String token = it.nextToken();
			String curv = it.nextToken();
			if (!curv.equals("null") && Double.parseDouble(curv) >= beta) {
				cSet.add(token);
			}
		}

		// Default delimiters are whitespace, so tabs and spaces split tokens here just as they do
		// for the first string.
		it = new StringTokenizer(d);
		it.nextToken();

		while (it.hasMoreTokens()) {
			String token = it.nextToken();
			String curv = it.nextToken();
			if (!curv.equals("null") && Double.parseDouble(curv) >= beta) {
				dSet.add(token);
			}
		}
		HashSet<String> union = new HashSet<String>(cSet);
		HashSet<String> intersection = new HashSet<String>(cSet);
		union.addAll(dSet);
		intersection.retainAll(dSet);

		// Example: {a,b,c} and {b,c,d} give 2/4 = 0.5. Two empty sets give NaN, which fails both
		// the >= and the <= tests used by the callers.
		return ((double) intersection.size()) / ((double) union.size());
	}

	/**
	 * Adds one to the number of terms with this many years, using the same put-and-restore
	 * pattern.
	 */
	private static void updateDegree(int length) {
		Integer temp = degree.put(length, 1);
		if (temp != null) {
			degree.put(length, temp + 1);
		}
	}

	private static void updateDegreeAndIndex() {

		for (Iterator<String> it = term_year.keySet().iterator(); it.hasNext();) {
			String t = it.next();

			// Swaps in an empty list to read the old one, then puts the old one back, so term_year
			// ends unchanged.
			ArrayList<Integer> y = term_year.put(t, new ArrayList<Integer>());
			term_year.put(t, y);
			int length = y.size();

			updateDegree(length);
			updateIndex(length, t);
		}
	}

	/**
	 * Appends the term to the list for its degree, creating the list on the first term of that
	 * degree.
	 */
	private static void updateIndex(int length, String t) {

		ArrayList<String> oneTerm = new ArrayList<String>();
		oneTerm.add(t);

		ArrayList<String> terms = degreeIndex.put(length, oneTerm);

		if (terms != null) {
			terms.add(t);
			degreeIndex.put(length, terms);
		}
	}

}
