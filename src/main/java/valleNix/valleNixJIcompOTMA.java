/*
 * Follows terms across yearly cluster files. For each matching file in name order, it loads that
 * year's curvature table, then records the year and the cluster line for every term whose
 * curvature exceeds beta. updateDegreeIndex then groups terms by how many distinct years they
 * occur in. printFreq and printAlph write each term's years and clusters, and a Jaccard comparison
 * of its first and last cluster. All state lives in static maps, and curvatures must be filled for
 * a file before its lines are read.
 */
package valleNix;

import util.TermCurvature;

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

public class valleNixJIcompOTMA {
	/**
	 * Maps each term to its distinct cluster strings: year, cluster id, then members in
	 * TermCurvature sort order.
	 */
	private static HashMap<String, ArrayList<String>> term_cluster = new HashMap<String, ArrayList<String>>();
	/**
	 * Maps each term to its distinct years; its keys match term_cluster because both adders apply
	 * the same curvature test.
	 */
	private static HashMap<String, ArrayList<Integer>> term_year = new HashMap<String, ArrayList<Integer>>();
	private static HashMap<String, Double> curvatures = new HashMap<String, Double>(); //needed to selectively write clusters
	private static HashMap<Integer, Integer> degree = new HashMap<Integer, Integer>();
	/**
	 * Maps a number of distinct years to the terms with exactly that many; printFreq walks terms
	 * by this grouping.
	 */
	private static HashMap<Integer, ArrayList<String>> degreeIndex = new HashMap<Integer, ArrayList<String >>();
	private static File clusterDir;
	static Logger log;
	static int thresh = 2; //threshold for number of appearances of a term

	static double alpha;
	/**
	 * A term is tracked only if its curvature is strictly above beta; sim counts a member only if
	 * its curvature is at least beta.
	 */
	static double beta;
	
	
	/**
	 * The cluster arrives as year, id, then member terms separated by tabs. The first two tokens
	 * are kept and the members are rebuilt as TermCurvature objects, sorted and appended. sim
	 * later expects each member as a term token followed by a curvature token. A member missing
	 * from curvatures gets a null curvature.
	 */
	private static void addClustertoTerm(String term, String cluster)
	{
		if(curvatures.get(term) != null && curvatures.get(term)>beta)
		{
				//keep year and cluster id, then sort the cluster terms by curvature
				String clusterWithCurv = "";
				StringTokenizer st = new StringTokenizer(cluster, "\t");
				clusterWithCurv += st.nextToken() + "\t" + st.nextToken();
				ArrayList<TermCurvature> termCurv = new ArrayList<TermCurvature>();
				while(st.hasMoreTokens())
				{
					String c = st.nextToken();
					Double curv = curvatures.get(c);
					termCurv.add(new TermCurvature(c,curv));
				}
				Collections.sort(termCurv);
				for(TermCurvature tc: termCurv)
				{
					clusterWithCurv += "\t" + tc.toString();
				}
				cluster = clusterWithCurv;
				ArrayList<String> tempClusters = new ArrayList<String>();
				tempClusters.add(cluster);
			
				ArrayList<String> previousClusters = new ArrayList<String>();
				// put returns the old list; if there was one, the cluster is appended once and the
				// old list replaces the one-element list just put.
				previousClusters = term_cluster.put(term,tempClusters);
				if(previousClusters != null)
				{
					if(!previousClusters.contains(cluster))
					{
						previousClusters.add(cluster);
						term_cluster.put(term,previousClusters);
					}		
				}
			}
			
	}
	
	/**
	 * Uses the same curvature test as addClustertoTerm, so each term keeps its distinct years in
	 * the order the files are read.
	 */
	private static void addYeartoTerm(String term,Integer year)
	{
		if(curvatures.get(term) != null && curvatures.get(term)>beta)
		{
		ArrayList<Integer> tempYear = new ArrayList<Integer>();
		tempYear.add(year);
	
		ArrayList<Integer> previousYears = new ArrayList<Integer>();
		previousYears = term_year.put(term,tempYear);
		if(previousYears != null)
		{
			if(!previousYears.contains(year))
			{
				previousYears.add(year);
				term_year.put(term,previousYears);
			}
			else
			{
				term_year.put(term,previousYears);
			}
		}
		}
	}
	
	public static void main(String[] args) throws IOException {
	
	
		log = Logger.getLogger(valleNixJIcompOTMA.class);
		
		
		// Needs four arguments: cluster directory, output directory, alpha and beta.
		clusterDir = new File(args[0]);
		String outputLocation = args[1];
		alpha = Double.parseDouble(args[2]);
		beta = Double.parseDouble(args[3]);
		//read in all cluster files of directory
		File[] files = clusterDir.listFiles();
		// Name order fixes the order in which years and clusters are appended, and so which
		// clusters printFreq treats as first and last.
		Arrays.sort(files);
		
		//for each cluster file store the clusters with terms
		for(File clusterFile: files)
		{
			
			String fileName = clusterFile.getName();
			if(!fileName.contains("CVS"))
			{
				if(fileName.contains("clusters") && fileName.contains("0.5") && fileName.contains("GR"))
				{
					BufferedReader inFile = new BufferedReader(new FileReader(clusterFile));
					String line = inFile.readLine();
					//get year of file
					String yearString = fileName.substring(fileName.indexOf("1"),fileName.indexOf("1")+4);
					Integer year = Integer.parseInt(fileName.substring(fileName.indexOf("1"),fileName.indexOf("1")+4));
					
					//read in curvatures from matching file
					readinCurvatures(clusterFile.getName());
					
					while(line != null)
					{
						String cluster= yearString.concat("\t" + line);
						//add cluster to all terms that occurr
						StringTokenizer st = new StringTokenizer(line, "\t");
						// The first tab-separated field is the cluster id, not a term.
						st.nextToken();
						while(st.hasMoreTokens())
						{
							String term = st.nextToken(); 
							addYeartoTerm(term,year);
							addClustertoTerm(term, cluster);
						}
						line = inFile.readLine();
					}
				}
			}
			// Cleared after every directory entry so that one year's curvatures never decide terms
			// in another file.
			curvatures =  new HashMap<String, Double>();
		}
		
	
		
		updateDegreeIndex();
		
		//write the tracking of terms
		printFreq(outputLocation);
		printAlph(outputLocation);
		
		

	}

	
	

	/**
	 * Writes alphabetically sorted terms seen in at least thresh years: each term with its years
	 * to one file, and all its cluster lines to the other.
	 */
	private static void printAlph(String outputLocation) {
		try
		{
		
			String yearFile = outputLocation.concat(File.separator + "term_yearSortedAlph.txt");
			String clusterfile = outputLocation.concat(File.separator + "term_clustersSortedAlph.txt");
		
		
			PrintWriter term_year_file = new PrintWriter(new FileWriter(yearFile));
			PrintWriter term_cluster_file = new PrintWriter(new FileWriter(clusterfile));
			
		
		
			List<String> termnames = new LinkedList<String>();
			termnames.addAll(term_year.keySet());
			Collections.sort(termnames);
		
			for(String term: termnames)
				{
					ArrayList<Integer> years = term_year.get(term);
					if(years.size() >= thresh)
					{
						term_year_file.print(term + "\t");
						for(Integer year: years)
						{
							term_year_file.print(year + "\t");
						}
						for(String cluster: term_cluster.get(term))
						{
							term_cluster_file.print(cluster + "\n");
						}
					
						term_year_file.println();
					}
				
				}
		
			term_year_file.close();
			term_cluster_file.close();
		}
	
	catch (IOException e)
	{
		log.fatal(e);
	}
		
		
	}


	/**
	 * The year file gets term counts for degrees 1 to 201, printing null where no term has that
	 * degree. It then lists each term of degree at least thresh with its years; the cluster file
	 * gets only those terms' names. The Jaccard file lists each term whose similarity is below
	 * alpha, with its clusters, then per-degree counts.
	 */
	private static void printFreq(String outputLocation) {
		try
		{
		
			String yearFile = outputLocation.concat(File.separator + "term_yearSortedFreqJI" +  alpha + "CurvThr" + beta + ".txt");
			String clusterfile = outputLocation.concat(File.separator + "term_clustersSortedFreqJI"+ alpha +  "CurvThr" + beta + ".txt");
			String jaccFile = outputLocation.concat(File.separator + "term_clustersAlphJaccardJI" +  + alpha + "CurvThr" + beta + ".txt");
		
		
			PrintWriter term_year_file = new PrintWriter(new FileWriter(yearFile));
			PrintWriter term_cluster_file = new PrintWriter(new FileWriter(clusterfile));
			PrintWriter jacc_file = new PrintWriter(new FileWriter(jaccFile));
			
			HashMap<Integer, Integer> jaccDegree = new HashMap<Integer, Integer>();
			
			
			//print thresholds as header
			term_year_file.println("Jaccard sim threshold " + alpha + " Curv thresh " + beta);
			term_cluster_file.println("Jaccard sim threshold " + alpha + " Curv thresh " + beta);
			jacc_file.println("Jaccard sim threshold " + alpha + " Curv thresh " + beta);
			int count = 0;
			double sim = 0;
		
			for(int i = 1; i<202; i++)
			{
				term_year_file.println(i + "\t" + degree.get(i));
			}
		
			for(int i = thresh; i<202; i++)
			{
				ArrayList<String> degreeIx = degreeIndex.get(i);
				if(degreeIx != null)
					{
						for(String term: degreeIx)
						{
							term_year_file.print(term + "\t");
							term_cluster_file.print(term + "\n");
							for(Integer year: term_year.get(term))
							{
								term_year_file.print(year + "\t");
							}
							//compute based on first and last cluster
							sim = sim(term_cluster.get(term).get(0),term_cluster.get(term).get(term_cluster.get(term).size()-1));
							if(sim<alpha)
							{
								count++;
								jacc_file.print(term + "\t" + sim + "\n");
								for(String cluster: term_cluster.get(term))
								{
									jacc_file.print(cluster + "\n");
								}
							}
							
							term_year_file.println();
						}
					}
				jaccDegree.put(i,count);
				count = 0;
			}
		
				
		
			jacc_file.println("Jaccard Degrees");
			// Only degrees thresh to 19 are summarized, although counts exist up to 201.
			for(int i = thresh; i<20; i++)
			{
				jacc_file.println(i + "\t" + jaccDegree.get(i));
			}
		
			term_year_file.close();
			term_cluster_file.close();
			jacc_file.close();
		}
	
	catch (IOException e)
	{
		log.fatal(e);
	}
				
	}


	

	/**
	 * Reads tab-separated term and curvature pairs from the sibling file named with curvatures in
	 * place of clusters. A curvature field equal to 0 after trimming is skipped, so that term
	 * counts as missing.
	 */
	private static void readinCurvatures(String clusterFileName)
	{
		String curvatureFileName = clusterFileName.replace("clusters", "curvatures");
		curvatureFileName = clusterDir.toString().concat(File.separator + curvatureFileName);
		try
		{
			BufferedReader inFile = new BufferedReader(new FileReader(curvatureFileName));
			String line = inFile.readLine();
			
			while(line != null)
			{
				
				String[] line_elems = line.split("\t");
				if(!line_elems[1].trim().equals("0") ) {
					curvatures.put(line_elems[0],Double.parseDouble(line_elems[1]));						
				}
				
				line = inFile.readLine();
				
			}
		} catch (FileNotFoundException e) {
			
			log.info(e);
		} catch (IOException e) {
			
			log.info(e);
		} 
		
	}

	
	/**
	 * Jaccard similarity of two stored cluster strings. After skipping the year and the id, it
	 * reads term and curvature pairs and keeps a term whose curvature is not the text null and is
	 * at least beta. It returns the intersection size over the union size, or NaN when both sets
	 * are empty.
	 */
	private static double sim(String c, String d) {
		Set<String> cSet = new HashSet<String>();
		Set<String> dSet = new HashSet<String>();
		StringTokenizer it = new StringTokenizer(c,"\t ");
		String token;
		String curv;
		it.nextToken();
		it.nextToken();
		
		log.info("getting any output at all: " + c);
		
		while(it.hasMoreTokens())
		{
			token = it.nextToken();
			curv = it.nextToken();
			log.info(curv);
			if(!curv.equals("null"))
			{
				if(Double.parseDouble(curv)>= beta)
				{
					cSet.add(token);
				}
			}
			
		}
		// The default delimiters include tab and space, so d is split the same way as c.
		it = new StringTokenizer(d);
		it.nextToken();
		it.nextToken();
		
		while(it.hasMoreTokens())
		{
			token = it.nextToken();
			curv = it.nextToken();
			if(!curv.equals("null"))
			{
				if(Double.parseDouble(curv)>= beta)
				{
					dSet.add(token);
				}
			}
		}
		Set<String> union = new HashSet<String>(cSet);
		Set<String> intersection = new HashSet<String> (cSet);
		union.addAll(dSet);
		intersection.retainAll(dSet);
		return intersection.size()/(double)union.size();
	}

	private static void updateDegree(int length) {
		Integer temp = degree.put(length, 1);
		if(temp != null)
		{
			degree.put(length, temp+1);
		}
		
	}
	private static void updateDegreeIndex() {
		Iterator<String> it = term_year.keySet().iterator();
		String t;
		ArrayList<Integer> y;
		while(it.hasNext())
		{
			t = it.next();
			// Swapping in an empty list and putting the original back yields the year list and
			// leaves the map unchanged. Replacing a value for an existing key is not a structural
			// change, so the iterator stays valid.
			y = term_year.put(t, new ArrayList<Integer>());
			term_year.put(t, y);
			int length = y.size();
			updateDegree(length);
			updateIndex(length,t);
		}
		
		
	}
	/**
	 * Appends t to the list for length, using the same put-then-restore idiom as updateDegree.
	 */
	private static void updateIndex(int length, String t) {

			ArrayList<String> oneTerm = new ArrayList<String>();
			oneTerm.add(t);
			ArrayList<String> terms = degreeIndex.put(length,oneTerm);
			if(terms != null)
			{
				
				terms.add(t);
				degreeIndex.put(length, terms);
			}
	}
}
