/*
 * Links clusters across consecutive snapshots into chains (units) and writes each chain, plus a
 * histogram of chain lengths, to a text file. Both entry points first call makeassignments, which
 * fills the static settings from arguments or defaults and resets the shared collections. Each
 * pair of consecutive snapshots goes in order to Mapping.multipathClusters, which grows one
 * MappingObject. Each cluster under each sorted mapping key then seeds Mapping.findPathSimAll, and
 * each path it returns is printed as a UNIT block and counted in lengths. All state lives in
 * static fields shared between calls.
 */
package tracking;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

import org.apache.log4j.Logger;

import properties.Properties;

import util.Cluster;
import util.ClusterMap;
import util.Mapping;
import util.MappingObject;
import util.ReadIn;
import util.Unit;

/**
 * Creates paths so that can be printed to file.
 * Needs query terms, cluster threshold, similarity threshold to make paths, it requires all files which contain its corresponding
 * clusters, sorted by snapshot_time (check {@link ReadIn#ClusterFileAllClustersToUnits} to find the beginning and matching year)
 * path/cluster mapping is saved in the mapping.
 */
public class CreatingUnits {
	
	final static Logger log = Logger.getLogger(CreatingUnits.class);

	static int filter = 2;
	static String clusterlocation;
	static String clustcoeff;
	static String filename;
	static String outputlocation;
	static String query;	
	static String sep = File.separator;
	static Double sim_thresh;
	static HashSet<Unit> previous;
	static HashSet<Unit> current;
	static ClusterMap mapping;
	/**
	 * Maps a path length to how many printed paths had that length; the histogram step reads each
	 * count and resets it to zero.
	 */
	static HashMap<Integer, Integer> lengths;
	static HashSet<ArrayList<Cluster>> paths;
	
	/*
	 * Builds units from one big file holding all snapshots, once per query term.
	 * mainDirectoryStructure builds them from a directory with one file per snapshot instead.
	 */
	public static void main(String[] Args) {
		System.out.println("start");
		makeassignments(Args);
		
		// Each of the three terms set by makeassignments gets its own output file. The term goes
		// only into the file name, so the same cluster data is read and matched for each term.
		for(String term: queryTerms){
		
		try {
			PrintWriter statFile = new PrintWriter(new FileWriter(new File(
							outputlocation.concat(sep+"Units0.3_" +term+".txt"))));

			statFile.println("clusters created using clustering coefficient " + clustcoeff);
			statFile.println("Similarity threshold " + sim_thresh);
			statFile.flush();
			MappingObject mo = new MappingObject();

			HashMap<Integer, HashSet<Unit>> allclusters = new HashMap<Integer, HashSet<Unit>>();
			// Maps a snapshot index, starting at 0, to that snapshot's clusters as units; index 0
			// seeds previous and the loop pairs each index with the one before it.
			allclusters = ReadIn.ClusterFileAllClustersToUnits(clusterlocation,clustcoeff,"clusters");
			previous = allclusters.get(0);
			//break the list into pairs over the years and then call them properly
			for(int i=1; i<allclusters.size()+1; i++){			
			    current = allclusters.get(i);
			    // An index missing from the map gives null, which is swapped for an empty set so
			    // the pair still reaches the matcher.
			    if(current == null)current = new HashSet<Unit>();
		        if (previous != null && current != null) {
		          // The mapping built so far is passed back in, so links accumulate over all
		          // pairs.
		          mo =  Mapping.multipathClusters(previous,current,sim_thresh,mo.getCMapping(),3,true);
		        }
		        previous = new HashSet<Unit>();
		        previous = current;
		        current = new HashSet<Unit>();
			}
			mapping = mo.getCMapping();
			log.info("ending the matching");
				
			int count = 0;
			for (String t : mapping.sortedKeySet()) {
				count++;
				if (mapping.get(t) != null){
					for(Cluster c: mapping.get(t)){
		        		HashSet<ArrayList<Cluster>> temp_paths = new HashSet<ArrayList<Cluster>>();
						ArrayList<Cluster> path = new ArrayList<Cluster>(); path.add(c);
		        		// Expands the one-cluster path starting at c into every path the
		        		// similarity threshold allows; each path becomes one UNIT block.
		        		temp_paths = Mapping.findPathSimAll(path,c,sim_thresh);
		        		for(ArrayList<Cluster> temp_path: temp_paths){
		        			// Block layout: a line naming the clusters joined by " , ", one line
		        			// of full cluster text per cluster, then a blank line; ReadIn.Units in
		        			// the tests reads this layout back.
		        			statFile.print("UNIT: ");
		        			for(int i = 0; i<temp_path.size();i++){
		        				Cluster d = temp_path.get(i);
		        				statFile.print(d.getName());
		        				if(i<temp_path.size() - 1)
		        					statFile.print(" , ");
		        			}
		        			statFile.print("\n");
		        			for(Cluster d: temp_path){
		        				statFile.println(d.getCluster());
		        			}	
		        			// put stores 1 and returns the old count; if there was one, it is
		        			// raised by one and stored instead. Example: a second path of length 3
		        			// finds 1 and stores 2.
		        			Integer temp = lengths.put(temp_path.size(), 1);
		        			if(temp != null){
		        				temp +=1;
		        				lengths.put(temp_path.size(), temp);
		        			}
		        			temp_path.clear();
		        			statFile.print("\n");
		        		}
		        		temp_paths = new HashSet<ArrayList<Cluster>>();
		        		paths = new HashSet<ArrayList<Cluster>>();
		        	}	
				}
				if (count % 500 == 0)
					log.info("counting " + count);
			}		
			
			log.info("Done with the mapping!");
			
			statFile.println("length of cluster path\t frequency");
        	// Only lengths 2 to 27 are printed. put writes 0 and returns the count, which resets
        	// the map for the next term. Example: {2=5, 3=1} prints 5 for 2, 1 for 3, then 0 up to
        	// 27.
        	for(int length = 2; length < 28; length ++){
        		Integer temp = lengths.put(length, 0);
        		if(temp != null)
        			statFile.println(length+"\t"+temp);
        		else statFile.println(length+"\t"+0);
        	}
			statFile.flush();
			statFile.close();
		} catch (Exception e) {
			// A failure for one term is logged, and the loop goes on with the next term.
			log.info("Exception" + e);
		}
		}
	}
	

	
	/**
	 * Same matching and printing as main, but each snapshot comes from its own file, filtered by
	 * query, and one file named by filename is written.
	 */
	public static void mainDirectoryStructure(String[] Args) {
		System.out.println("start");
		makeassignments(Args);

		try {
			PrintWriter statFile = new PrintWriter(new FileWriter(new File(
							outputlocation.concat(sep+filename))));
			statFile.println("clusters created using clustering coefficient " + clustcoeff);
			statFile.println("Similarity threshold " + sim_thresh);			
			MappingObject mo = new MappingObject();
			// The first listed file seeds previous and is removed, so the loop starts at the
			// second; an empty list makes get(0) throw, and the catch logs it.
			ArrayList<String> clusters = ReadIn.Directory(clusterlocation,clustcoeff);
			previous = ReadIn.FilteredClusters(clusters.get(0), clusterlocation,query);
			clusters.remove(0);
			for (String clusterFile : clusters) {
				current = ReadIn.FilteredClusters(clusterFile,clusterlocation,query);
		        if (previous != null && current != null) {
		          mo =  Mapping.multipathClusters(previous,current,sim_thresh,mo.getCMapping(),3,true);
		        }
		        previous = new HashSet<Unit>();
		        previous = current;
		        current = new HashSet<Unit>();
			}
			mapping = mo.getCMapping();
			log.info("ending the matching");
				
			int count = 0;
			for (String t : mapping.sortedKeySet()) {
				count++;
				if (mapping.get(t) != null){
					for(Cluster c: mapping.get(t)){
		        		HashSet<ArrayList<Cluster>> temp_paths = new HashSet<ArrayList<Cluster>>();
						ArrayList<Cluster> path = new ArrayList<Cluster>(); path.add(c);
		        		temp_paths = Mapping.findPathSimAll(path,c,sim_thresh);
		        		for(ArrayList<Cluster> temp_path: temp_paths){
		        			statFile.print("UNIT: ");
		        			for(int i = 0; i<temp_path.size();i++){
		        				Cluster d = temp_path.get(i);
		        				statFile.print(d.getName());
		        				if(i<temp_path.size() - 1)
		        					statFile.print(" , ");
		        			}
		        			statFile.print("\n");
		        			for(Cluster d: temp_path){
		        				statFile.println(d.getCluster());
		        			}
		        			Integer temp = lengths.put(temp_path.size(), 1);
		        			if(temp != null){
		        				temp +=1;
		        				lengths.put(temp_path.size(), temp);
		        			}
		        			temp_path.clear();
		        			statFile.print("\n");
		        		}
		        		temp_paths = new HashSet<ArrayList<Cluster>>();
		        		paths = new HashSet<ArrayList<Cluster>>();
		        	}	
				}
				if (count % 500 == 0)
					log.info("counting " + count);
			}		
			
			log.info("Done with the mapping!");
			
			statFile.println("length of cluster path\t frequency");
        	for(int length = 2; length < 28; length ++){
        		Integer temp = lengths.put(length, 0);
        		if(temp != null)
        			statFile.println(length+"\t"+temp);
        		else statFile.println(length+"\t"+0);
        	}
			statFile.flush();
			statFile.close();
		} catch (Exception e) {
			log.info("Exception" + e);
		}
	}
	
	private static String[] queryTerms;
	
	/**
	 * A nonempty argument array needs six entries: cluster location, output location, file name,
	 * similarity threshold, clustering coefficient and query. Fewer entries make indexing throw
	 * before any file opens. The default branch leaves filename and query unset.
	 */
	private static void makeassignments(String[] Args){
		if (Args.length > 0) {
			clusterlocation = Args[0];
			outputlocation = Args[1];
			filename = Args[2];
			sim_thresh = Double.parseDouble(Args[3]);
			clustcoeff = Args[4];
			query = Args[5];
		} else {
			String sep = File.separator;			
			clusterlocation = Properties.allClusters + sep + "0.3_curv";
			outputlocation = "data" + sep + "Units";
			sim_thresh = 0.4;
			clustcoeff = "0.3";
		}
		// Reset on each call, so a run starts from empty sets, an empty mapping and an empty
		// histogram.
		previous = new HashSet<Unit>();
		current = new HashSet<Unit>();
	    mapping = new ClusterMap();
	    lengths = new HashMap<Integer, Integer>();
	    paths = new HashSet<ArrayList<Cluster>>();
	    
	    
	    queryTerms = new String[3];
	    queryTerms[0] = "flygplan";
	    queryTerms[1] = "telefon";
	    queryTerms[2] = "telegraph";
	}

}
