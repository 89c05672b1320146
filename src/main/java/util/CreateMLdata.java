/*
 * Gathers, for each term in a term file, the years of its clusters from two cluster files, then
 * builds a co-occurrence graph per term and year through CreateSWMatrix. getTerms must run first:
 * it sets the file locations and fills the shared static maps term_year and term_year_cluster,
 * which getTextAndGraphs then walks.
 */
package util;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

import org.apache.log4j.Logger;

public class CreateMLdata {
	
	/**
	 * Maps a term to the years its clusters carry. getTerms puts an empty set for a term before
	 * calling getYearsAndClusters, which needs that set to exist before it adds to it.
	 */
	private static HashMap<String,Set<String>> term_year = new HashMap<String, Set<String>>();
	/**
	 * Keys join term and time with an underscore, so term "rock" and time "1990" share the key
	 * "rock_1990".
	 */
	private static HashMap<String, Set<Cluster>> term_year_cluster = new HashMap<String, Set<Cluster>>();
	private static String termFile;
	private static String clusterFileLocation;
	private static Set<String> clusterFiles;
	final static Logger log = Logger.getLogger(CreateMLdata.class);
	
	
	public static void getTextAndGraphs() {
		for (String term : term_year.keySet()) {
			for (String year : term_year.get(term)) {
				String args[]=new String[4];
				args[0]=term;
				args[1]=year;
				args[2]="20";
				// Each call rebuilds CreateSWMatrix's static settings from these four arguments:
				// the window size is "20", and "false" lets it read an existing graph file instead
				// of rebuilding it.
				args[3]="false"; //(do not create new graph) or (true to create new graph)
				// create cooccurrence SW
				CreateSWMatrix.main(args) ;
			}
		}
	}
	
	public static void getYearsAndClusters(String term) {
		try {
			ArrayList<String> files = new ArrayList<String>();
			files.add("Times_"+term+"_0.3.txt");
			files.add("NYTTimes_"+term+"_0.3.txt");
			for (String file : files) {
				// Both cluster files share one try, so a missing first file also skips the second.
				BufferedReader r = new BufferedReader(new FileReader(clusterFileLocation+File.separator+file));	
				String l = null;
				while ((l = r.readLine()) != null) {
					if (!l.isEmpty()) {
						Cluster c = new Cluster(l, "");
						Set<String> s = term_year.get(term);
						String year = c.getTime();
						String key = term+"_"+year;
						s.add(year);
						Set<Cluster> cl = term_year_cluster.get(key);
						if (cl == null) cl = new HashSet<Cluster>();
						cl.add(c);
						term_year_cluster.put(key,cl);
					}
				}	
			}
		} catch (FileNotFoundException e) {
			log.fatal("Could not find file " + e + " \n" + clusterFileLocation);
		} catch (IOException e) {
			log.fatal("Could not read file "+ e+ " \n" + clusterFileLocation);
		}
	}

	public static void getTerms(String termFile) {
		// The cluster files are read from the folder of the term file.
		makeAssignments(new String[] {termFile, new File(termFile).getAbsoluteFile().getParent()});
		try {
			BufferedReader r = new BufferedReader(new FileReader(termFile));	
			String l = null;
			while ((l = r.readLine()) != null) {
				term_year.put(l, new HashSet<String>());
				getYearsAndClusters(l);
			}
		} catch (FileNotFoundException e) {
			log.fatal("Could not find file " + e + " \n" + termFile);
		} catch (IOException e) {
			log.fatal("Could not read file "+ e+ " \n" + termFile);
		}
	}
	private static void makeAssignments(String[] args) {
		if (args.length>0) {
			termFile = args[0];
			clusterFileLocation = args[1];
		} else {
			termFile = "/EvoTracking/data/WordSenseEvoTerms.txt";
			clusterFileLocation = "/EvoTracking/data/testFiles";
		}
	}

}
