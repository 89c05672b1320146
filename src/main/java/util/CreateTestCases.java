package util;

import Settings.Properties;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.TreeMap;

import org.apache.log4j.Logger;

/**
 * Reads in clusters tests correlation with clusters
 *
 */
public class CreateTestCases {

	static private String clusterlocation;
	static private String outputlocation;
	static private String filename;
	static private String clustcoeff;
	private static String[] queryTerms;
	private static String clusterlocationNYT;
	private static String clusterlocationTimes;
	private static String localclusterlocation = Properties.localclustersIN;
	private static Logger log = Logger.getLogger(util.CreateTestCases.class);
	
	public static void main(String[] args) {
		makeassignments(args);
		for (String queryTerm :  queryTerms) {
			if (queryTerm.contains("")) {
			try {
				//save the file!
				filename = "allClusters_"+queryTerm+"_"+clustcoeff+" .txt";
				PrintWriter statFile;			
				statFile = new PrintWriter(new FileWriter(new File(outputlocation+File.separator +filename)));
	
				//lets start with getting all clusters from the local folder
				HashMap<Integer, HashSet<Unit>> localclusters = new HashMap<Integer, HashSet<Unit>>();
				//get al L clusters
					localclusters = ReadIn.ClusterFileAllClusters(localclusterlocation, clustcoeff, queryTerm);
				//count the clusters from local
				int localClusters=0;
				//to sort them into the tree per time slice
				TreeMap<String, HashSet<Unit>> allclusters = new TreeMap<String, HashSet<Unit>>();
				//add them and count them
				for(HashSet<Unit> c: localclusters.values()) {
					// The time slice comes from the first unit of each set.
					Cluster cl = c.iterator().next();
					allclusters.put(cl.getTime(), c);
					localClusters+=c.size();
				}
				System.out.print(queryTerm + " #local clusters " + localClusters);
				//cluster files of the Times and NYT corpora
				ArrayList<String> clusterLocTimes = ReadIn.Directory(clusterlocationTimes, clustcoeff);
				ArrayList<String> clusterLocNYT = ReadIn.Directory(clusterlocationNYT, clustcoeff);
				ArrayList<String> allClusterLocs = new ArrayList<String>();
				allClusterLocs.addAll(clusterLocTimes);
				allClusterLocs.addAll(clusterLocNYT);
				
				int countGlobalCluster = 0;
				for (String c : allClusterLocs) {
					//NYT corpus files, otherwise Times corpus files
					if (clusterLocNYT.contains(c)) clusterlocation=clusterlocationNYT;
					else clusterlocation=clusterlocationTimes;
					HashSet<Unit> clusters = ReadIn.Clusters(c,clusterlocation, queryTerm);
					for (Unit cl: clusters) {
						//check if query term has ratio higher than 0 in the cluster
						HashMap<Term, Double> clusterMembers = cl.getTermset();
						Double d;
						// Only clusters that give the query term a weight above zero count. An
						// absent term or a zero weight is skipped.
						if ((d=clusterMembers.get(new Term(queryTerm)))!=null&&d>0) {
							countGlobalCluster++;
							//sort clusters in allclusters map
							String year = cl.getTime();
							HashSet<Unit> existing = allclusters.get(year);
							if (existing==null) existing = new HashSet<Unit>();
							existing.add(cl);
							allclusters.put(year, existing);
						}
					}
				}
				System.out.print(" #global clusters " + countGlobalCluster);
					int count =0;
					//write the clusters to file, skipping near-duplicates
					Set<String> keys = SortKeys.sortStringSet(allclusters.keySet());
					for (String year : keys) {
						//sorting
						List<Unit> c = SortKeys.sortSetClusters(allclusters.get(year));
						//print
						Iterator<Unit> it = c.iterator();
						HashSet<HashSet<String>> uniqueClusters = new HashSet<HashSet<String>>();
						// Every year key holds a non-empty set, because sets are created only when
						// a cluster is added. The first cluster of a year is always written and
						// seeds the unique set.
						Cluster clust = it.next();
						uniqueClusters.add(new HashSet<String>(clust.getMembers()));
						//first clusters has to be printed
						statFile.println(clust);
						// Flushing after each line keeps finished output in the file if a later
						// step throws.
						statFile.flush();
						count++;
						while (it.hasNext()) {
							clust = it.next();
							HashSet<String> terms = new HashSet<String>(clust.getMembers());
							HashSet<HashSet<String>> uniqueClustersClone = (HashSet<HashSet<String>>)uniqueClusters.clone();
							boolean add=true;
							//compare to hashsets and if the new one is not in uniquecluster AND is not part of a cluster in uniquecluster then ADD
							for (HashSet<String> unique : uniqueClustersClone) {
								int intersection = 0;
								HashSet<String> smaller;
								HashSet<String> larger;
								//find intersection
								if (unique.size()<terms.size()) {
									smaller=unique;
									larger=terms;
								} else {
									larger=unique;
									smaller=terms;
								}
								for (String term : smaller) {
									intersection = (larger.contains(term)) ? intersection +1 : intersection; 
								}
								//if contained we have bad news! dont add.
								if (intersection>=clust.originalSize-1 || intersection >= unique.size()-1) {
									add=false;
									break;
								}
								
							}
							if (add) { 
								//add the new unique cluster to all unique clusters
								uniqueClusters.add(new HashSet<String>(clust.getMembers()));
								//print to file
								statFile.println(clust);
								statFile.flush();
								//count clusters
								count++;
							}
						}		
					}
				System.out.println(" and total clusters " +  count);
				statFile.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			}
		}

	}
	/**
	 * as used by ijdl
	 */
	public static void mainIJDL(String[] args) {
		makeassignments(args);
		ArrayList<String> clusterLoc = ReadIn.Directory(clusterlocation, clustcoeff);
		// The query term is fixed here, not read from arguments.
		String queryTerm="player";
		try {
			PrintWriter statFile = new PrintWriter(new FileWriter(new File(outputlocation.concat(File.separator+filename))));
			Boolean foundAnyCluster = false;
			for (String c : clusterLoc) {
				HashSet<Unit> clusters = ReadIn.Clusters(c,clusterlocation);
				Boolean foundClusters = false;
				for (Cluster cl: clusters) {
					//check if query term in cluster
					HashMap<Term, Double> clusterMembers = cl.getTermset();
					Double d;
					if ((d=clusterMembers.get(new Term(queryTerm)))!=null&&d>0) {
						statFile.println(cl);
						foundClusters = true;
					}
				}
				if (foundClusters) {
					// A blank line separates the matches of one cluster file from the next. Files
					// without matches add nothing.
					statFile.println();
		
					foundAnyCluster=true;
				}
			}
		statFile.close();
		System.out.println(foundAnyCluster);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private static void makeassignments(String[] args) {
		if (args.length>0) {
			clusterlocation=args[0];
			outputlocation=args[1];
			filename=args[2];
			// With arguments, indices 0, 1, 2 and 4 are read, so at least five are needed; main
			// also reads the query (3), the NYT cluster folder (5) and the local cluster folder (6).
			clustcoeff = args[4];
			if (args.length > 6) {
				queryTerms = new String[] {args[3]};
				clusterlocationTimes = clusterlocation;
				clusterlocationNYT = args[5];
				localclusterlocation = args[6];
			}
		} else {
			String sep = java.io.File.separator;
			clustcoeff="0.3";
			clusterlocationTimes="H:\\home\\jdoe\\data\\times\\clusters\\localCurvClusters0.3OCRcorrected";
			// mainIJDL reads the Times clusters; main sets both of these for itself
			clusterlocation=clusterlocationTimes;
			filename="allClusters_"+clustcoeff+".txt";
			
			queryTerms = new String[1];
			queryTerms[0] = "newfpaper";
                       
			clusterlocationNYT = "H:\\home\\jdoe\\data\\nyt\\clusters\\localCurv0.3";
			outputlocation=Properties.allClusters;
		}
	}
}
