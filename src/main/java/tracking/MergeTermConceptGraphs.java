package tracking;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

import org.apache.log4j.Logger;

import util.Adjacent;
import util.BuildUnit;
import util.Cluster;
import util.ClusterMap;
import util.ReadIn;
import util.Similarity;
import util.SortKeys;
import util.Unit;
import util.UnitComparatorFirstDate;

/**
 * Merge Term Concept Graphs to a heavy graph. We could do this the other way
 * around too, meaning instead of cluster--> units, we could first make units
 * then merge them to find trends. </br>
 * </br>
 * However later on, if we want to allow for polysemy in our method, then we let
 * units to belong to more than one trend so we have to take the units out of
 * trends when mapping's happening
 */
public class MergeTermConceptGraphs {
	static final Logger log = Logger.getLogger(MergeTermConceptGraphs.class);
	static int filter = 2;
	static int last = 1785;
	static int max_unitlength = 0;
	static String clusterlocation, clustcoeff, filename, outputlocation;
	static String query;
	static String sep = File.separator;
	/** Similarity threshold for distinct units to be part of each other. */
	static Double sim_thresh;
	/** Set of units in period i - 1. */
	static HashSet<Unit> previous, current;
	/** Intermediate map to keep track of each unit's path lengths */
	static HashMap<Integer, Integer> lengths;
	/** List of paths kept in set to avoid duplicates */
	static HashSet<ArrayList<Cluster>> paths;
	static ClusterMap mapping;
	static PrintWriter statFile, unit_pathFile;
	/** Should we use semantic similarity to compute cluster similarity */
	static boolean semSim;
	private static String[] queryTerms;

	public static void main(String[] Args) {
		List<Unit> sortedlist = new ArrayList<Unit>();
		makeassignments(Args);
		try {
			// One path-length file serves the whole run and is named by the threshold. Each term
			// adds one line to it: the term from printStatsheaders, then the lengths from
			// printPaths.
			unit_pathFile = new PrintWriter(new FileWriter(new File(
					outputlocation + sep + "Unit_path_length_" + sim_thresh
							+ ".txt")));
			unit_pathFile.println("clusters created using clustering coefficient "
					+ clustcoeff
					+ "\n"
					+ "Similarity threshold "
					+ sim_thresh
					+ "\n" + "term\tpath\tunit");

			for (String term : queryTerms) {
				if (term.contains("")) {
					// Each term gets its own stats file, which is opened and closed inside this
					// loop.
					statFile = new PrintWriter(
							new FileWriter(
									new File(
											outputlocation
													.concat(sep + "MergedTCG0.3_"
															+ term + "-"
															+ sim_thresh
															+ ".txt"))));
					printStatsheaders(term);

					HashMap<Integer, HashSet<Unit>> allclusters = new HashMap<Integer, HashSet<Unit>>();
					allclusters = ReadIn.ClusterFileAllClusters(clusterlocation,
							clustcoeff, term);

					// start with the first period

					previous = allclusters.get(0);
					// Periods are looked up as keys 1 through allclusters.size(). A key with no
					// entry gives null, and that step merges nothing.
					for (int i = 1; i < allclusters.size() + 1; i++) {
						current = allclusters.get(i);
						if (previous == null || current == null) {
							// TODO solve problems where there is no previous
							// time stamp
						} else {
							/** map: consecutive units --> similarity */
							HashMap<Unit, TreeSet<Adjacent>> adjacencyLists = calculateSim();
							/** Values of map adjacencyLists, sorted by similarity. */
							List<Adjacent> topValues = getTopValues(adjacencyLists);
							// After merging, previous is the carried-forward set: matched previous
							// units extended by their current unit, plus every unmatched unit from
							// both periods.
							mergeTermConceptGraphs(topValues);
						}
						current = new HashSet<Unit>();
					}
					log.info("Done with the mapping!");

					// STATISTICS
					printPaths();
					statFile.close();

				}
			}
			unit_pathFile.close();
		} catch (Exception e) {
			log.fatal("Exception" + e);
		}

	}

	/**
	 * Prints a report about the mergeTermConceptGraphs, including the lengths
	 * of the longest evolution chains.
	 */
	private static void printPaths() {
		// disregard the future assignments, we only want to see the print
		// structure here
		List<Unit> sortedlist = SortKeys.sortUnits(previous,
				new UnitComparatorFirstDate());
		// relate returns only the root units, sorted by first date. These are multi-cluster units
		// not linked from an earlier unit, and print reaches the rest through splitTo.
		sortedlist = RelateConcepts.relate(sortedlist, sim_thresh, semSim);
		int max_pathlength = 0;

		// This is static, so it is reset here to keep the maximum per term.
		max_unitlength = 0;
		for (Unit u : sortedlist) {
			// last starts at the root's own last time stamp and is raised by print to the last time
			// stamp of the units it reaches. For example, first 1790 with a descendant ending in
			// 1800 gives a path length of 11.
			last = Integer.parseInt(u.getInternalClusters()
					.get(u.getInternalClusters().size() - 1).getTime());
			int first = Integer.parseInt(u.getInternalClusters().get(0)
					.getTime());
			// +1 to include that time stamp as well!
			u.setCentroid(BuildUnit.returnCentroid(u.getInternalClusters()));
			print(u, "");

			log.fatal(last - first + 1 + " first " + first + " last " + last);
			max_pathlength = Math.max(max_pathlength, (last - first + 1));
		}

		unit_pathFile.println(max_pathlength + "\t" + max_unitlength);
		unit_pathFile.flush();
	}

	/**
	 * Prints headers of the statistics file
	 * 
	 * @param term
	 *            the term that the mergeTermConceptGraphs is running for.
	 */
	private static void printStatsheaders(String term) {
		statFile.println("Term " + term);
		statFile.println("clusters created using clustering coefficient "
				+ clustcoeff);
		statFile.println("Similarity threshold " + sim_thresh);
		statFile.flush();
		unit_pathFile.print(term + "\t");
	}

	/** Helper method. Prints one unit and its related units to the stats file. */
	private static void print(Unit u, String indent) {
		max_unitlength = Math.max(max_unitlength, u.printNoCurv(statFile,
				indent));
		if (u.splitTo.size() > 0) {
			for (Unit splits : u.splitTo) {
				// relate gives each child of a unit all of that unit's children as siblings. A
				// child that shares this unit's parent is therefore not printed again beneath it.
				if (u.siblings.contains(splits))
					continue;
				int current_last = Integer.parseInt(splits
						.getInternalClusters()
						.get(splits.getInternalClusters().size() - 1).getTime());
				last = Math.max(last, current_last);
				splits.setCentroid(BuildUnit.returnCentroid(splits
						.getInternalClusters()));
				String relation = u.relations.get(splits);
				statFile.println(indent + "\t" + relation + ":");

				statFile.flush();
				// SPLIT children get one extra tab of indentation. The recursion ends because
				// relate only links a unit to units later in its first-date order.
				if (!relation.equals("SPLIT")) {
					print(splits, indent + "\t");
				} else {
					print(splits, indent + "\t\t");
				}
			}
		}
	}

	/**
	 * Merge two consecutive concept graphs
	 * 
	 * @param topValues
	 *            similarity values between each 2 units
	 */
	private static void mergeTermConceptGraphs(List<Adjacent> topValues) {
		HashSet<String> chosen = new HashSet<String>();
		// This is a greedy one-to-one matching. Pairs are taken in topValues order, and each unit,
		// identified by name, is used at most once, so two units sharing a name block each other.
		while (current.size() > 0 && topValues.size() > 0) {
			Adjacent node = topValues.remove(0);
			Unit currentU = node.getUnit();
			Unit previousU = node.getPreviousUnit();
			// merge only if neither unit has already been mapped
			if (!chosen.contains(currentU.getName())
					&& !chosen.contains(previousU.getName())) {
				chosen.add(currentU.getName());
				chosen.add(previousU.getName());
				current.remove(currentU);
				// previousU is removed before addCluster changes it and added back afterwards, so
				// the HashSet stores it under its merged state.
				previous.remove(previousU);
				previousU.addCluster(currentU);
				previous.add(previousU);
			}
		}
		// Current units without a match enter previous unchanged and can start chains in later
		// periods.
		previous.addAll(current);
	}

	/** Helper method. Returns all Values of map adjacencyLists, sorted by similarity. */
	private static List<Adjacent> getTopValues(
			HashMap<Unit, TreeSet<Adjacent>> adjacencyLists) {
		List<Adjacent> topValues = new ArrayList<Adjacent>();
		if (adjacencyLists.size() == 0)
			return topValues;
		for (Unit c : adjacencyLists.keySet()) {
			TreeSet<Adjacent> cList = adjacencyLists.get(c);
			for (Adjacent d : cList) {
				topValues.add(d);
			}
		}

		int sizeBeforeSort = topValues.size();
		Collections.sort(topValues);
		if (sizeBeforeSort != topValues.size())
			log.fatal("Sorting went wrong!! we lost some adjacent nodes");
		return topValues;
	}

	/** Calculates cluster similarity between consecutive units. */
	private static HashMap<Unit, TreeSet<Adjacent>> calculateSim() {
		// maps from unit in i+1 to units in i
		HashMap<Unit, TreeSet<Adjacent>> adjacencyLists = new HashMap<Unit, TreeSet<Adjacent>>(
				current.size());
		for (Unit c : current) {
			// normalize the similarities by sum.
			Double totalsim = 0.0;
			// temp helper variable used to normalize the
			// similarities according to the rest
			Map<Adjacent, Double> temp = new HashMap<Adjacent, Double>();
			for (Unit d : previous) {
				Double sim;
				if (semSim)
					sim = Similarity.unitSemSim(c, d, sim_thresh);
				else
					sim = Similarity.unitSim(c, d, sim_thresh);

				// Only similarities at or above the threshold are summed and kept. A current unit
				// with no previous unit at the threshold gets no entry, stays unmatched and is
				// carried forward.
				if (sim >= sim_thresh) {
					Adjacent a = new Adjacent(c, d, sim);
					totalsim += sim;
					temp.put(a, sim);
				}
			}
			// consider only if it has an adjacent node
			if (temp.size() > 0) {
				// A TreeSet keeps only one of any Adjacents its ordering ranks equal; the check
				// below logs how many were dropped.
				TreeSet<Adjacent> adjList = new TreeSet<Adjacent>();
				for (Adjacent a : temp.keySet()) {
					// Each similarity is divided by the sum of the kept ones, so 0.3 and 0.1
					// become 0.75 and 0.25. After this step the values are no longer on the
					// sim_thresh scale.
					double sim = a.sim / totalsim;
					a.setSim(sim);
					adjList.add(a);
				}
				if (temp.size() != adjList.size()) {
					log.fatal("We lost some nodes while Normalizing "
							+ Math.abs(temp.size() - adjList.size()));
				}

				adjacencyLists.put(c, adjList);
			}
		}
		return adjacencyLists;
	}

	/** Receives the arguments and assigns the necessary variables */
	private static void makeassignments(String[] args) {
		// If any argument is given, all seven are read in this order; fewer throw before the try
		// in main.
		if (args.length > 0) {
			clusterlocation = args[0];
			outputlocation = args[1];
			filename = args[2];
			sim_thresh = Double.parseDouble(args[3]);
			clustcoeff = args[4];
			query = args[5];
			semSim = Boolean.parseBoolean(args[6]);
			queryTerms = new String[] { query };
		} else // default values
		{
			String sep = File.separator;
			clusterlocation = "C:\\work\\chalmers_work\\WSE experiment\\local_clusters\\local_clusters\\test_no_duplicates";
			clustcoeff = "0.3";
			semSim = true;
			sim_thresh = 0.1;
			outputlocation = "data" + sep + "exp3-SemSim_v2" + sep + "test";
			// TODO remove the dependency on the list of queried words
			queryTerms = new File(
					"C:\\work\\l3s_code_servers\\WordSenseEvo\\graphs").list();
		}
		previous = new HashSet<Unit>();
		current = new HashSet<Unit>();
		mapping = new ClusterMap();
		lengths = new HashMap<Integer, Integer>();
		paths = new HashSet<ArrayList<Cluster>>();
	}
}
