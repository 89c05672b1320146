package valleNix;

import util.CalcLocalCurv;
import CurvatureCalculations.CalcWeightLoclCurv;

import Visualization.Visualize;

import util.Cluster;
import CoOccurrence.CoOccurrenceMatrix;
import CoOccurrence.Dictionary;
import CoOccurrence.FactoryforMatrixSWsynonyms;
import util.Term;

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

public class valleNixMergedClusters {

	private static HashMap<String, ArrayList<Cluster>> term_cluster = new HashMap<String, ArrayList<Cluster>>();
	private static HashMap<String, ArrayList<Integer>> term_year = new HashMap<String, ArrayList<Integer>>();

	private static HashMap<String, ArrayList<Cluster>> term_cluster_period = new HashMap<String, ArrayList<Cluster>>();
	private static HashMap<String, ArrayList<Integer>> term_year_period = new HashMap<String, ArrayList<Integer>>();

	private static HashMap<Integer, Integer> degree = new HashMap<Integer, Integer>();
	private static HashMap<Integer, ArrayList<String>> degreeIndex = new HashMap<Integer, ArrayList<String>>();

	private static HashMap<String, CoOccurrenceMatrix> graphs = new HashMap<String, CoOccurrenceMatrix>();

	private static HashMap<Term, Double> termFreq = new HashMap<Term, Double>();
	private static HashMap<Term, ArrayList<String>> termYears = new HashMap<Term, ArrayList<String>>();

	private static File clusterDir;
	private static String pictureDir;
	private static String outputLocation;
	private static String graphLocation;
	private static String graphNaming;
	static Logger log;

	/** Minimum number of years a term must appear in to be printed */
	static int thresh = 1;

	static double alpha;
	static double beta;
	static int period;

	private static String clust_coeff;

	/**
	 * Add some cluster to the terms associated with it.
	 * 
	 * @param cluster
	 *            The cluster to be added to the terms in the map.
	 * @param year
	 *            The year that the cluster is seen in.
	 * @param hashmapTCP
	 *            A hashmap of terms and the clusters they appear in
	 * @param hashmapTYP
	 *            A hashmap of terms and the year they appear in
	 */
	private static void addClustertoTerm(Cluster cluster, int year,
			HashMap<String, ArrayList<Cluster>> hashmapTCP,
			HashMap<String, ArrayList<Integer>> hashmapTYP) {
		HashMap<Term, Double> termCurv = cluster.getTermset();
		for (Term t : cluster.getTerms()) {
			String term = t.toString();
			Double curv = termCurv.get(t);

			// Terms with no curvature in the cluster, or with curvature not above beta, are left
			// out.
			if (curv != null && curv > beta) {
				ArrayList<Cluster> tempClusters = new ArrayList<Cluster>();
				tempClusters.add(cluster);
				ArrayList<Cluster> previousClusters = new ArrayList<Cluster>();
				// put swaps in a one-element list and returns the old one. When there was none,
				// the new list stays; only an existing list gets the cluster appended. The year is
				// recorded in every branch.
				previousClusters = hashmapTCP.put(term, tempClusters);
				if (previousClusters != null) {
					if (previousClusters.contains(cluster)) {
						hashmapTCP.put(term, previousClusters);
						addYeartoTerm(term, curv, year, hashmapTYP);
					} else {
						previousClusters.add(cluster);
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
	 * Add a merged cluster to the given term.
	 * 
	 * @param cluster
	 *            The merged cluster.
	 * @param term
	 *            The term the cluster belongs to.
	 * @param year
	 *            The year that the cluster is seen in.
	 * @param hashmapTCP
	 *            A hashmap of terms and the clusters they appear in
	 * @param hashmapTYP
	 *            A hashmap of terms and the year they appear in
	 */
	private static void addMergedClustertoTerm(Cluster cluster, String term,
			int year, HashMap<String, ArrayList<Cluster>> hashmapTCP,
			HashMap<String, ArrayList<Integer>> hashmapTYP) {
		ArrayList<Cluster> tempClusters = new ArrayList<Cluster>();
		tempClusters.add(cluster);
		ArrayList<Cluster> previousClusters = new ArrayList<Cluster>();
		// Same swap as in addClustertoTerm: an existing list is put back with the merged cluster
		// appended, otherwise the one-element list stays.
		previousClusters = hashmapTCP.put(term, tempClusters);
		if (previousClusters != null) {
			if (previousClusters.contains(cluster)) {
				hashmapTCP.put(term, previousClusters);
				// The fixed value 1.0 passes the curvature check in addYeartoTerm only while beta
				// is below 1.0.
				addYeartoTerm(term, 1.0, year, hashmapTYP);
			} else {
				previousClusters.add(cluster);
				hashmapTCP.put(term, previousClusters);
				addYeartoTerm(term, 1.0, year, hashmapTYP);
			}
		} else {
			addYeartoTerm(term, 1.0, year, hashmapTYP);
		}

	}

	/**
	 * Add year to a term.
	 * 
	 * @param term
	 *            The term to be added to the term in the map.
	 * @param curv
	 *            The curvature of a node.
	 * @param year
	 *            The year that the cluster is seen in.
	 * @param hashmap
	 *            A hashmap of terms and the year they appear in
	 */
	private static void addYeartoTerm(String term, Double curv, Integer year,
			HashMap<String, ArrayList<Integer>> hashmap) {
		if (curv != null && curv > beta) {
			ArrayList<Integer> tempYear = new ArrayList<Integer>();
			tempYear.add(year);
			ArrayList<Integer> previousYears = new ArrayList<Integer>();
			previousYears = hashmap.put(term, tempYear);
			if (previousYears != null) {
				if (previousYears.contains(year)) {
					hashmap.put(term, previousYears);
				} else {
					previousYears.add(year);
					hashmap.put(term, previousYears);
				}
			}
		}
	}

	/**
	 * 0. Cluster files location. 1. output folder location. 2. graph folder
	 * location. 3. prune threshold alpha 4. prune threshold beta 5. clustering
	 * cc 6. cluster period 7. naming pattern for subgraphs
	 * 
	 * @param args
	 * @throws IOException
	 * @throws InterruptedException
	 */

	public static void main(String[] args) throws IOException,
			InterruptedException {
		// The logger is set before makeAssignments because its default branch logs.
		log = Logger.getLogger(valleNixMergedClusters.class);
		log.info("args" + args.length);

		makeAssignments(args);

		// get clusterfiles
		File[] files = clusterDir.listFiles();
		 Arrays.sort(files);

		String fileName = "";
		// start the year from the first file whose name contains a year
		int count=0;
		fileName = files[0].getName(); 	
		// Any file name containing a '1' counts as the first dated one; its year is the four
		// characters starting at that '1'.
		while (!fileName.contains("1")) {			
			count++;
			fileName = files[count].getName();
		}
		int startpos = count;
		count = 0;
		
		Integer startYear = Integer.parseInt(fileName.substring(
				fileName.indexOf("1"), fileName.indexOf("1") + 4));

		// Assumes the sorted files from startpos on hold one file per consecutive year, so year -
		// startYear + startpos is that year's file index.
		for (int year = startYear; year < startYear + files.length - startpos; year++) {
			count++;
			log.info(year - startYear + startpos + " "
					+ files[year - startYear + startpos]);
			// get file&process file
			log.info(count);
			processFiles(files[year - startYear + startpos]);
			// count includes files that processFiles skips, so a period is a run of period files,
			// not of accepted ones. Trailing files that do not fill a period are never merged.
			if (count == period) {

				// merge clusters
				log.info("now merging ");
				// The window ends at year, so it began period - 1 years earlier; with period 2 and
				// year 1985 the merge covers 1984 and 1985.
				mergeClusters(year - period + 1);
				// here reset
				count = 0;
				// Fresh maps so the next window starts with no terms or clusters from this one.
				term_cluster_period = new HashMap<String, ArrayList<Cluster>>();
				term_year_period = new HashMap<String, ArrayList<Integer>>();
			}
		}
		
		// process the terms and clusters to extract degrees and the index file
		// update degree and print freq and alpha degree in file
		updateDegreeAndIndex();
		printFreq(outputLocation);
		printAlph(outputLocation);

	}

	/**
	 * Decide where data is.
	 * 
	 * @param args
	 *            Command line parameters could include:
	 * 
	 *            0. Cluster files location. 1. output folder location. 2. graph
	 *            folder location. 3. prune threshold alpha 4. prune threshold
	 *            beta 5. clustering cc 6. cluster period 7. naming pattern for
	 *            subgraphs
	 */
	private static void makeAssignments(String[] args) {
		// With any arguments given, all eight are read in the order listed above.
		if (args.length > 0) {
			clusterDir = new File(args[0]);
			outputLocation = args[1];
			graphLocation = args[2];
			alpha = Double.parseDouble(args[3]);
			beta = Double.parseDouble(args[4]);
			clust_coeff = args[5];
			period = Integer.parseInt(args[6]);
			graphNaming = args[7];
			pictureDir = outputLocation + File.separator + "pictures";

		} else {
			

			log.info("this is what happens2: "+args);
			clusterDir = new File("data" + File.separator + "CIKM"
					+ File.separator + "clusters");
			pictureDir = "data" + File.separator + "pictures";
			graphLocation = "data" + File.separator + "CIKM" + File.separator
					+ "graphs" + File.separator + "graphsForMerging";
			outputLocation = "data" + File.separator + "CIKM" + File.separator
					+ "clusterMapping";
			alpha = 0.4;
			beta = 0.5;
			clust_coeff = "0.3";
			period = 2;
			graphNaming = "LT_CurvatureGRGraphFilter2.0_dict_1984_Lingua_NP_v2.txt";
		}
	}

	/**
	 * Merges, for each term, the clusters it appears in during the period
	 * beginning at the given year.
	 * 
	 * @param startYear
	 */
	private static void mergeClusters(int startYear)
			throws InterruptedException, IOException {
		// loadGraphs
		loadGraphs(startYear);
		log.info("done loading graphs");
		// for each term get set of clusters
		log.info("processing " + term_year_period.keySet().size() + " terms");
		CoOccurrenceMatrix subgraph = new CoOccurrenceMatrix(new Dictionary());
		CoOccurrenceMatrix graph = new CoOccurrenceMatrix(new Dictionary());
		ArrayList<String> seed = new ArrayList<String>();
		ArrayList<String> seeds = new ArrayList<String>();
		String clusterNumber = "";
		String mergedCluster = "";
		String year="";
		
		int count = 0;		
		for (String term : term_year_period.keySet()) {
			
			// seed holds one cluster's members and is reset after each cluster, while seeds
			// gathers the members of all the term's clusters for the merged line.
			for (Cluster cluster : term_cluster_period.get(term)) {
				for (String member : cluster.getMembers()) {

					if (!seed.contains(member)) {
						seed.add(member);
					}
					if (!seeds.contains(member)) {
						seeds.add(member);
					}
				}
				// After the loop, year and clusterNumber hold the last cluster's values. They head
				// the merged line and give the year recorded for the term.
				year = cluster.getTime();
				clusterNumber = (cluster.getClusterNumber());
				// extract the graphs correctly
				subgraph = graphs.get(year).extractPartOfMatrix(0, seed);
				subgraph.setPeriod(cluster.getTime());
				// assign weights
				HashMap<Term, Double> curvsF = CalcLocalCurv
						.calculateCurvature(subgraph);
				updateTermYearsAndTermFreq(curvsF, year);
				new Visualize("subGraph", subgraph, curvsF, pictureDir
						+ File.separator + year + "_" + clusterNumber + ".png");
				// merge clusters together
				try {
					graph = graph.mergeMatrix(subgraph);
				} catch (CloneNotSupportedException e) {
					log.info(e);
				}
				subgraph = new CoOccurrenceMatrix(new Dictionary());
				seed = new ArrayList<String>();
			}

			// add the normalized frequencies and years to the term freq map
			termFreq = createNormTF(termFreq, termYears);

			// make new cluster object. Add to term->years and term->clusters
			mergedCluster = year + "\t" + clusterNumber;

			for (String m : seeds) {
				Double curv = termFreq.get(new Term(m));
				mergedCluster = mergedCluster.concat("\t" + m + " " + curv);
			}
			// The merged cluster is dated at the window's last year, while the year recorded in
			// term_year below is the last cluster's own year.
			Cluster mergCluster = new Cluster(mergedCluster,
					String.valueOf(startYear + period - 1),
					term_cluster_period.get(term));
			graph.setPeriod(String.valueOf(startYear + period - 1));
			addMergedClustertoTerm(mergCluster, term, Integer.parseInt(year),
					term_cluster, term_year);

			// clear for next iteration
			count++;
			mergedCluster = "";
			seeds = new ArrayList<String>();
			graph = new CoOccurrenceMatrix(null);
			termFreq = new HashMap<Term, Double>();
			termYears = new HashMap<Term, ArrayList<String>>();

		}
		log.info("done processign terms");
		// clean up graphs
		graphs = new HashMap<String, CoOccurrenceMatrix>();
	}

	/**
	 * Shows the merged graph with inverse curvatures and term frequencies if
	 * it is small enough.
	 * 
	 * @param graph
	 */
	private static void visualize(CoOccurrenceMatrix graph) {
		HashMap<Term, Double> curvs = CalcWeightLoclCurv
				.calculateInverseCurvature(graph);
		// Drawing happens only for graphs whose size() is under 200.
		if (graph.size() < 200) {
			new Visualize("merged GraphInvCurv ", graph, curvs);
			new Visualize("merged Graph ", graph, termFreq);
		}
	}

	/**
	 * Sum the curvatures of each term and record the years it is seen in.
	 * 
	 */
	private static void updateTermYearsAndTermFreq(
			HashMap<Term, Double> curvs, String year) {
		for (Term t : curvs.keySet()) {
			if (termFreq.get(t) != null) {
				// Curvatures are summed over all of the term's clusters in the window; each year
				// is kept once.
				termFreq.put(t, termFreq.get(t) + curvs.get(t));
			} else {
				termFreq.put(t, curvs.get(t));
			}
			ArrayList<String> years = termYears.get(t);
			if (years != null) {
				if (!years.contains(year)) {
					years.add(year);
				}
			} else {
				years = new ArrayList<String>();
				years.add(year);
			}
			termYears.put(t, years);
		}
	}

	/**
	 * Weight term frequencies by the share of the period's years they appear
	 * in, then normalize by the maximum.
	 * 
	 * @param termFreq
	 * @param termYears
	 */
	private static HashMap<Term, Double> createNormTF(
			HashMap<Term, Double> termFreq, HashMap<Term, ArrayList<String>> termYears) {
		for (Term t : termFreq.keySet()) {
			// Weights the summed curvature by the share of the period's years the term appears in.
			// With period 2, a sum of 0.6 seen in one year becomes 0.3; if the largest weighted
			// value is 0.9, the normalized result is 0.3 / 0.9 = 0.33.
			termFreq.put(t, termFreq.get(t) * termYears.get(t).size() / period);
		}
		// get maximum
		Iterator<Double> it = termFreq.values().iterator();
		// Starting at 0 means an empty map or all-zero values leave max at 0, so the division
		// below yields NaN or infinity.
		double max = 0;
		while (it.hasNext()) {
			max = Math.max(max, it.next());
		}
		// normalize :)
		for (Term t : termFreq.keySet()) {
			termFreq.put(t, termFreq.get(t) / max);

		}
		return termFreq;
	}

	/**
	 * Load in necessary graphs into graphs. but this could be heavy on memory.
	 * 
	 * @param startYear
	 */
	private static void loadGraphs(int startYear) {
		// The year in the naming pattern is the four characters from its first '1', so no '1' may
		// come before the year. Every occurrence is replaced by each year of the window.
		String y = graphNaming.substring(graphNaming.indexOf("1"),
				graphNaming.indexOf("1") + 4);
		for (int year = startYear; year < startYear + period; year++) {

			String filename = graphNaming.replace(y, String.valueOf(year));
			try {
				CoOccurrenceMatrix coMa = FactoryforMatrixSWsynonyms.createMatrixFromFile(
						new FileReader(graphLocation + File.separator
								+ filename), new Dictionary());
				// Graphs are keyed by the year string, which must equal the cluster's getTime()
				// for the lookup in mergeClusters. A missing file is only logged, leaving no graph
				// for that year.
				graphs.put(String.valueOf(year), coMa);
			} catch (FileNotFoundException e) {
				log.info(e);
			} catch (IOException e) {
				log.info(e);
			}
		}

	}

	/**
	 * print down terms and yeas from term_year
	 * 
	 * @param outputLocation
	 */
	private static void printAlph(String outputLocation) {
		PrintWriter term_year_file;
		try {
			String yearFile = outputLocation
					.concat(File.separator + "term_yearSortedAlph" + "CC"
							+ clust_coeff + "JI" + alpha + "CurvThr" + beta
							+ ".txt");
			term_year_file = new PrintWriter(new FileWriter(yearFile));
			List<String> termnames = new LinkedList<String>();
			term_year_file.println("Jaccard sim threshold " + alpha
					+ " Curv thresh " + beta);

			// print degrees
			for (int i = 1; i < 202; i++) {
				term_year_file.println(i + "\t" + degree.get(i));
			}

			// print years
			termnames.addAll(term_year.keySet());
			Collections.sort(termnames);
			for (String term : termnames) {
				ArrayList<Integer> years = term_year.get(term);
				// Only terms seen in at least thresh years are printed.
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
	 * print down freq from degrees from term_cluster
	 * 
	 * @param outputLocation
	 */
	private static void printFreq(String outputLocation) {
		PrintWriter jacc_file;
		try {
			String jaccFile = outputLocation
					.concat(File.separator + "term_clustersLocCurvAlphJaccard"
							+ "CC" + clust_coeff + "JI" + alpha + "CurvThr"
							+ beta + ".txt");
			jacc_file = new PrintWriter(new FileWriter(jaccFile));

			// output the changing clusters from cluster term mapping
			HashMap<Integer, Integer> jaccDegree = new HashMap<Integer, Integer>();
			jacc_file.println("Jaccard sim threshold " + alpha
					+ " Curv thresh " + beta);
			int count = 0;
			double sim = 0;
			// Only degrees from thresh to 201 are scanned, and the summary below prints only those
			// under 20.
			for (int i = thresh; i < 202; i++) {
				ArrayList<String> degreeIx = degreeIndex.get(i);
				if (degreeIx != null) {
					for (String term : degreeIx) {

						ArrayList<Cluster> merged = term_cluster.get(term);
						ArrayList<Integer> change_positions = new ArrayList<Integer>();
						// A change is where a merged cluster's similarity to the one before it is
						// at most alpha. j marks the later cluster, and "----" is printed just
						// before it.
						for (int j = 1; j < merged.size(); j++) {
							sim = sim(merged.get(j - 1).toString(), merged.get(
									j).toString());
							if (sim <= alpha) {
								change_positions.add(j);
							}
						}

						if (change_positions.size() > 0) {
							count++;
							jacc_file.print("#" + term + "\t"
									+ change_positions.size() + "\n");
							for (int j = 0; j < merged.size(); j++) {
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
				// count is the number of terms of degree i with at least one change.
				jaccDegree.put(i, count);
				count = 0;

			}
			jacc_file.println("Jaccard Degrees");
			for (int i = thresh; i < 20; i++) {
				jacc_file.println(i + "\t" + jaccDegree.get(i));
			}

			jacc_file.close();

		} catch (IOException e) {
			log.fatal(e);
		}
	}

	private static void processFiles(File clusterFile) {
		String fileName = clusterFile.getName();

		// check if should process
		if (fileName.contains("CVS") || !fileName.contains("clusters")
				|| fileName.endsWith(".png")
				|| !fileName.contains(clust_coeff) || !fileName.contains("GR")) {
			return;
		}

		BufferedReader inFile;
		String yearString;
		try {
			inFile = new BufferedReader(new FileReader(clusterFile));
			String line = inFile.readLine();
			yearString = fileName.substring(fileName.indexOf("1"), fileName
					.indexOf("1") + 4);
			Integer year = Integer.parseInt(fileName.substring(fileName
					.indexOf("1"), fileName.indexOf("1") + 4));

			log.info(yearString);
			while (line != null) {
				// Each line of the file becomes one cluster dated by the file name's year.
				Cluster cluster = new Cluster(line, yearString);
				addClustertoTerm(cluster, year, term_cluster_period,
						term_year_period);
				line = inFile.readLine();
			}
		} catch (FileNotFoundException e) {
			log.fatal(e);
		} catch (IOException e) {
			log.fatal(e);
		}
	}

	private static double sim(String c, String d) {
		Set<String> cSet = new HashSet<String>();
		Set<String> dSet = new HashSet<String>();
		// Each cluster string is read as a leading year token followed by pairs of term and
		// curvature; a "null" curvature or one below beta drops the term.
		StringTokenizer it = new StringTokenizer(c, "\t ");
		it.nextToken(); // skip year
		while (it.hasMoreTokens()) {
			String token = it.nextToken();
			String curv = it.nextToken();
			if (curv.equals("null"))
				continue;
			if (Double.parseDouble(curv) < beta)
				continue;
			cSet.add(token);
		}
		it = new StringTokenizer(d);
		it.nextToken(); // skip year
		while (it.hasMoreTokens()) {
			String token = it.nextToken();
			String curv = it.nextToken();
			if (curv.equals("null"))
				continue;
			if (Double.parseDouble(curv) < beta)
				continue;
			dSet.add(token);
		}

		Set<String> union = new HashSet<String>(cSet);
		Set<String> intersection = new HashSet<String>(cSet);
		union.addAll(dSet);
		intersection.retainAll(dSet);
		// Jaccard index of the kept terms, e.g. {a,b,c} against {b,c,d} gives 2 / 4 = 0.5. Two
		// empty sets give NaN, which never counts as a change in printFreq.
		return (double) intersection.size() / union.size();
	}

	private static void updateDegree(int length) {
		// put stores 1 and returns the old count; an existing count is then overwritten with count
		// + 1.
		Integer temp = degree.put(length, 1);
		if (temp != null) {
			degree.put(length, temp + 1);
		}

	}

	private static void updateDegreeAndIndex() {
		ArrayList<Integer> y;
		Iterator<String> it = term_year.keySet().iterator();
		while (it.hasNext()) {
			String t = it.next();
			// The put pair leaves the map as it was; it only fetches the term's year list, whose
			// size is the term's degree.
			y = term_year.put(t, new ArrayList<Integer>());
			term_year.put(t, y);
			int length = y.size();
			updateDegree(length);
			updateIndex(length, t);

		}

	}

	private static void updateIndex(int length, String t) {
		ArrayList<String> oneTerm = new ArrayList<String>();
		oneTerm.add(t);
		// Same swap: the term either starts a new list for this degree or is appended to the
		// existing one.
		ArrayList<String> terms = degreeIndex.put(length, oneTerm);
		if (terms != null) {
			terms.add(t);
			degreeIndex.put(length, terms);
		}
	}

}
