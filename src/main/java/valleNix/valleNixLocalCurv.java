/*
 * Follows terms through yearly cluster files, keeping only cluster lines that mention one of the
 * listed place names. Within those lines it keeps only terms whose own curvature exceeds beta.
 * Each kept line is sorted and stored under each qualifying term, and the year is recorded once
 * per term, with files read in name order. updateDegreeAndIndex groups terms by number of distinct
 * years. printFreq writes terms whose first and last cluster have Jaccard similarity at most
 * alpha, and printAlph writes degree counts and alphabetical year lists.
 */
package valleNix;

import util.TermCurvature;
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

//tracks all terms which have at least one associated cluster over which their curvature is above some threshold
public class valleNixLocalCurv {
	/**
	 * Maps each term to the distinct sorted cluster strings in which its curvature exceeded beta.
	 */
	private static HashMap<String, ArrayList<String>> term_cluster = new HashMap<String, ArrayList<String>>();
	/**
	 * Every call that passes a term to addClustertoTerm also records its year, so these keys match
	 * term_cluster.
	 */
	private static HashMap<String, ArrayList<Integer>> term_year = new HashMap<String, ArrayList<Integer>>();
	private static HashMap<Integer, Integer> degree = new HashMap<Integer, Integer>();
	private static HashMap<Integer, ArrayList<String>> degreeIndex = new HashMap<Integer, ArrayList<String >>();
	private static File clusterDir;
	private static String outputLocation;
	static Logger log;
	static int thresh = 2; //threshold for number of appearances of a term

	static double alpha; //Jaccard similarity threshold
	static double beta; //curvature threshold for terms
	/**
	 * Text that cluster file names must contain; it also appears in the output file names.
	 */
	private static String clust_coeff;
	

	
	/**
	 * Adds the cluster if it is not already present. Every branch records the year, so a year is
	 * kept even when the same cluster string was seen before.
	 */
	private static void addClustertoTerm(String term, Double curv, String cluster, int year)
	{
		if(curv != null && curv>beta)
		{
			ArrayList<String> tempClusters = new ArrayList<String>();
			tempClusters.add(cluster);
		
			ArrayList<String> previousClusters = new ArrayList<String>();
			previousClusters = term_cluster.put(term,tempClusters);
			if(previousClusters != null)
			{
				if(!previousClusters.contains(cluster))
				{
					previousClusters.add(cluster);
					term_cluster.put(term,previousClusters);
					addYeartoTerm(term, curv, year);
				}
				else
				{
					term_cluster.put(term,previousClusters);
					addYeartoTerm(term, curv, year);
				}
			}
			else
			{
				addYeartoTerm(term, curv, year);
			}
		}
	}
	
	/**
	 * Repeats the caller's curvature test and keeps each year at most once, in the order files are
	 * read.
	 */
	private static void addYeartoTerm(String term,Double curv, Integer year)
	{
		if(curv != null && curv>beta)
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
	
	
		log = Logger.getLogger(valleNixLocalCurv.class);
		
		// With arguments, all five are required: cluster directory, output directory, alpha, beta
		// and the coefficient text. Without any, defaults under Properties.dirname apply, and
		// alpha 1.0 lets printFreq report every term with a defined similarity.
		if (args.length > 0) {
            clusterDir = new File(args[0]);
            outputLocation = args[1];
            alpha = Double.parseDouble(args[2]);
            beta = Double.parseDouble(args[3]);
            clust_coeff = args[4];
				
		}
		else {
            clusterDir = new File(Properties.dirname + "clusters" + File.separator + "testFilters");
            outputLocation = Properties.dirname + "clusterMapping";
            alpha= 1.0;
			beta = 0.0;
			 clust_coeff = "0.3";
			
		}
			
		//read in all cluster files of directory
		File[] files = clusterDir.listFiles();
		// Name order decides which cluster is first and which is last for each term.
		Arrays.sort(files);
		
		//for each cluster file store the clusters with terms
		for(File clusterFile: files)
		{
				processFiles(clusterFile);
		}
		
	
		
		// Must run before printing, since both outputs read degree or degreeIndex.
		updateDegreeAndIndex();
		
		
		//write the tracking of terms & jaccard
		printFreq(outputLocation);
		printAlph(outputLocation);
		
		

	}

	
	

	/**
	 * Writes the thresholds, term counts for degrees 1 to 201 (null where empty), then each term
	 * seen in at least thresh years, alphabetically, with its years.
	 */
	private static void printAlph(String outputLocation) {
		try
		{
		
			String yearFile = outputLocation.concat(File.separator + "term_yearSortedAlphCC" + clust_coeff + "JI" + alpha + "CurvThr" + beta + ".txt");
		
		
			PrintWriter term_year_file = new PrintWriter(new FileWriter(yearFile));
			
		
			List<String> termnames = new LinkedList<String>();
			
		
			term_year_file.println("Jaccard sim threshold " + alpha + " Curv thresh " + beta);
			for(int i = 1; i<202; i++)
			{
				term_year_file.println(i + "\t" + degree.get(i));
			}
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
						
						term_year_file.println();
					}
				
				}
		
			term_year_file.close();
			
		}
	
	catch (IOException e)
	{
		log.fatal(e);
	}
		
		
	}


	/**
	 * Walks degrees thresh to 201 and writes each term whose first-versus-last similarity is at
	 * most alpha, marked with #, followed by all its clusters and then per-degree counts.
	 */
	private static void printFreq(String outputLocation) {
		try
		{
			
			String jaccFile = outputLocation.concat(File.separator + "term_clustersLocCurvAlphJaccardCC" + clust_coeff + "JI" +  + alpha + "CurvThr" + beta + ".txt");
		
			PrintWriter jacc_file = new PrintWriter(new FileWriter(jaccFile));
			
			HashMap<Integer, Integer> jaccDegree = new HashMap<Integer, Integer>();
			
			
			//print thresholds as header
			
			jacc_file.println("Jaccard sim threshold " + alpha + " Curv thresh " + beta);
			int count = 0;
			double sim = 0;
		
				
			for(int i = thresh; i<202; i++)
			{
				ArrayList<String> degreeIx = degreeIndex.get(i);
				if(degreeIx != null)
					{
						for(String term: degreeIx)
						{
							//compute based on first and last cluster
							sim = sim(term_cluster.get(term).get(0),term_cluster.get(term).get(term_cluster.get(term).size()-1));
							if(sim<=alpha)
							{
								count++;
								jacc_file.print("#" + term + "\t" + sim + "\n");
								for(String cluster: term_cluster.get(term))
								{
									jacc_file.print(cluster + "\n");
								}
							}
								
						
							
						}
					}
				jaccDegree.put(i,count);
				count = 0;
			}
		
				
		
			jacc_file.println("Jaccard Degrees");
			// Only degrees thresh to 19 are summarized.
			for(int i = thresh; i<20; i++)
			{
				jacc_file.println(i + "\t" + jaccDegree.get(i));
			}
		
			
			jacc_file.close();
		}
	
	catch (IOException e)
	{
		log.fatal(e);
	}
				
	}


	

	
	private static void processFiles(File clusterFile)
	{
		
		String fileName = clusterFile.getName();
		if(!fileName.contains("CVS"))
		{
			if(fileName.contains("clusters") && fileName.contains(clust_coeff) && fileName.contains("GR"))
			{
				try {
					BufferedReader inFile = new BufferedReader(new FileReader(clusterFile));
					String line = inFile.readLine();
					//get year of file
					String yearString = fileName.substring(fileName.indexOf("1"),fileName.indexOf("1")+4);
					Integer year = Integer.parseInt(fileName.substring(fileName.indexOf("1"),fileName.indexOf("1")+4));
					log.info(yearString);
					
					
					while(line != null)
					{
						// Any line not naming one of these places is ignored entirely.
						if( line.contains("st petersburg") || line.contains("saint petersburg") || line.contains("petersburg") || line.contains("leningrad") || line.contains("petrograd") )
						{
							String cluster= yearString.concat("\t" + line);
							cluster = sortCluster(cluster);
							//add cluster to all terms that occurr and are above curv threashold
							StringTokenizer st = new StringTokenizer(line, "\t ");
							st.nextToken();
							while(st.hasMoreTokens())
							{
								String term = st.nextToken(); 
								String curv = st.nextToken();
								addClustertoTerm(term, Double.parseDouble(curv), cluster, year);
							}
						}
						line = inFile.readLine();
					}
				} catch (FileNotFoundException e) {
					log.fatal(e);
				} catch (IOException e) {
					log.fatal(e);
				}
					
					
			}
		}
		
	}
	
	/**
	 * Same Jaccard measure as in the tracking over the year's curvature file, but read from the
	 * sorted strings: members whose curvature is at least beta, and NaN when both sets are empty.
	 */
	private static double sim(String c, String d) {
		Set<String> cSet = new HashSet<String>();
		Set<String> dSet = new HashSet<String>();
		StringTokenizer it = new StringTokenizer(c,"\t ");
		String token;
		String curv;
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
					cSet.add(token);
				}
			}
			
		}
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
	
	/**
	 * Keeps the year and cluster id, parses each following term and curvature pair, then appends
	 * the members sorted by TermCurvature order using their toString form.
	 */
	private static String sortCluster(String cluster)
	{
		//keep year and cluster id, then sort the cluster terms by curvature
		String clusterWithCurv = "";
		StringTokenizer st = new StringTokenizer(cluster, "\t ");
		clusterWithCurv += st.nextToken() + "\t" + st.nextToken();
		ArrayList<TermCurvature> termCurv = new ArrayList<TermCurvature>();
		while(st.hasMoreTokens())
		{
			String c = st.nextToken();
			Double curv = Double.parseDouble(st.nextToken());
			termCurv.add(new TermCurvature(c,curv));
		}
		Collections.sort(termCurv);
		for(TermCurvature tc: termCurv)
		{
			clusterWithCurv += "\t" + tc.toString();
		}
		return clusterWithCurv;
	}
	private static void updateDegree(int length) {
		Integer temp = degree.put(length, 1);
		if(temp != null)
		{
			degree.put(length, temp+1);
		}
		
	}
	/**
	 * Takes each term's number of distinct years as its degree, counts it in degree, and files the
	 * term under that degree in degreeIndex.
	 */
	private static void updateDegreeAndIndex() {
		Iterator<String> it = term_year.keySet().iterator();
		String t;
		ArrayList<Integer> y;
		while(it.hasNext())
		{
			t = it.next();
			// Putting the original list back leaves the map unchanged, and replacing an existing
			// key's value keeps the iterator valid.
			y = term_year.put(t, new ArrayList<Integer>());
			term_year.put(t, y);
			int length = y.size();
			updateDegree(length);
			updateIndex(length,t);
		}
		
		
	}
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
