/*
 * Reads settings from a properties file, indexes the corpus files by year and groups the years
 * from startYear on into consecutive periods of numberOfYears. For each period it writes the
 * lemmatised sentences matching the first query pattern and a frequency-sorted dictionary, builds
 * a sliding-window co-occurrence matrix from them and writes it as a graph file, skipping steps
 * whose output already exists and is non-empty. Static fields carry the current period, its years,
 * output paths and writers from step to step, so makeAssignments, getQueryTerms, then
 * makeYearlyAssignments, processFiles and makeGraphs for each period must run in that order.
 * Finally FilterGraphs runs over the whole graph directory.
 */
package Velvidor;

import Calcs.createSlidingWindowGraphs;

import CoOccurrence.CoOccurrenceMatrix;

import Midania.ProcessFiles;
import Midania.Sentence;

import ixbeRel.ValueComparator;

import general.CreatePatterns;
import general.FilterGraphs;
import general.ReadIn;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.regex.Pattern;

import org.apache.log4j.Logger;

public class SlidingWindowGraphsForDecades {

	static String sep = File.separator;
	HashMap<String, Integer> countPapers = new HashMap<String, Integer>();
	HashMap<String, Integer> countDictTerms = new HashMap<String, Integer>();

	/**
	 * Maps a year string to its files; makeAssignments fills it from ReadIn.Digidaily.
	 */
	static HashMap<String, HashSet<File>> filesEachYear = new HashMap<String, HashSet<File>>();
	/**
	 * Year keys starting with "1" or "2", in string order, which matches numeric order for
	 * four-digit years.
	 */
	static TreeSet<String> sortedFiles = new TreeSet<String>();
	/**
	 * Years of the period being processed; main replaces it with an empty set after each period.
	 */
	static TreeSet<String> periodFiles = new TreeSet<String>();

	private static Pattern pat;
	private static Logger logger = Logger.getLogger(SlidingWindowGraphsForDecades.class);

	/**
	 * Term counts for the current period only; processFiles starts a new map each time.
	 */
	static Map<String, Integer> dictionary = new HashMap<String, Integer>();
	static PrintWriter out;
	static PrintWriter dict;
	static PrintWriter log;
	static String graph_name;
	static String graph;

	static HashMap<String, HashMap<String, ArrayList<File>>> newspapers = new HashMap<String, HashMap<String, ArrayList<File>>>();
	private static File outFile, dictFile;	
	private static HashSet<String> queryTerms;
	private static String  cluster, queryList;
	private static String output, clusters, period, query;
	private static int startYear,  maxLinesPerYear, numberOfYears;
	private static String windowSize, minDictFreq,  graphN1, graphN2, graphPath;
	private static double graphFilter;
	private static String data, logfile, fileNameFilter, fileNameEndingfilter;
	
	

	public static void main(String[] args) {
		makeAssignments(args);
		queryTerms = getQueryTerms(queryList);
		// query is set only as a side effect of getQueryTerms, so that call must come first.
		graph += sep +query;
		ArrayList<Pattern> pats = CreatePatterns.create(queryTerms);
		pat = pats.get(0);

		Iterator<String> it = sortedFiles.iterator();

		int y0 = 0;
		int y = 0;
		String year0 ="0", year = "0";
		// Skips years before startYear; if every year is earlier, year0 ends below startYear and
		// no period is built.
		while(it.hasNext() && Integer.parseInt(year0)< startYear){
			year0=it.next();
		}

		// year0 becomes null once every year is in a period.
		while (year0 != null && Integer.parseInt(year0) >= startYear) {			
			y0 = Integer.parseInt(year0);
			periodFiles.add(year0);
			String previous="";
			year = it.hasNext() ? it.next() : null; 
			// Example with years 1900, 1903, 1905 and 1910, startYear 1900 and numberOfYears 5:
			// 1903 joins (3 < 5) but 1905 does not (5 is not < 5), giving period "1900-1903"; 1905
			// then starts the next period, and 1910 stays out of it as well. A period with one
			// year leaves previous empty, so its name ends in "-".
			while (year != null && (Integer.parseInt(year) - y0 < numberOfYears)){ //continue adding years to the period
				periodFiles.add(year); 
				previous=year;
				year = it.hasNext() ? it.next() : null;
			} 
			// year is now the first year after the period and starts the next one, or null
			period = year0 + "-"+ previous;
			// Must run before processFiles and makeGraphs, because it sets outFile, dictFile, dict and
			// graph_name, which both of them read.
			makeYearlyAssignments(query, year0);
			processFiles(query);	
			makeGraphs(period, query);
			// dict is opened only when the dictionary or the text file was missing or empty, so it
			// may be null here.
			if(dict!=null) dict.close();
			if(out!=null) out.close();
			if(log!=null)log.flush();
			year0=year;
			periodFiles  =  new TreeSet<String>();
		}
		log.close();

		//All the graphs are created, now we will filter them with a graph filter
		String[] arg = {queryList, graph, graph+sep+"filtered"};
		FilterGraphs.main(arg);
	}

	private static void makeYearlyAssignments(String query, String year){ 
		// Each period gets its own directory under output/query, with the text in "01" and the
		// dictionary in "dictionary".
		outFile = new File(output + sep + query + sep + period + sep + "01" + sep + "textOn" + query + "_" + period + ".xml"); //text
		dictFile = new File(output + sep + query + sep + period + sep +  "dictionary" + sep + "dict_"+ query+ "." + period+ "_korp_NP_v1.txt"); //dict
		cluster =  clusters + sep + query;
		try {
			new File(output + sep + query + sep + period + sep +  "01").mkdirs();
			// length() is 0 for both a missing file and an empty file, so an empty dictionary is
			// rewritten; so is any dictionary whose text file is missing or empty, as processFiles
			// then rebuilds both.
			boolean cannotRead = dictFile.length() == 0;
			if (!dictFile.exists() || cannotRead || outFile.length() == 0) {
				(new File(output + sep + query + sep + period + sep +  "dictionary")).mkdirs();
				dict = new PrintWriter(new OutputStreamWriter(new FileOutputStream(dictFile),"UTF-8")); 
			}
			(new File(graph)).mkdirs();
			(new File(cluster)).mkdirs();
		} catch (IOException e) {
			logger.fatal("cannot create new file "+outFile +"\n"+e);
		}
		// graph_name is built from the two configured affixes around the query and period, so each
		// period gets a distinct graph file.
		graph_name = graphN1 + query + "."+ period + graphN2;
		logger.info(outFile +" " + outFile.length());
		logger.info(dictFile +" " + dictFile.length());
		logger.info("query " + query);
	}


	/**
	 * Creates the Graphs
	 */
	private static void makeGraphs(String year, String query) {
		String dictPath = dictFile.toString();
		graphPath = graph + sep + graph_name; 
		String cleaned = output + sep + query + sep + year;
		CoOccurrenceMatrix matrix;

		File graph = new File(graphPath);
		// A missing file also has length 0, so only an existing non-empty graph is kept; it is
		// logged and not rebuilt.
		boolean cannotReadg = graph.length() == 0;
		if (graph.exists() && !cannotReadg) {
			logger.fatal("graph already exists: " + graph);
		} else {
			logger.info("building graphs\t"+dictPath+"\t"+graphPath);

			String[] commands = new String[5];  
			// cleaned is the period directory whose "01" subdirectory holds the sentence file
			// written by processFiles.
			commands[0] = cleaned;
			commands[1] = dictFile.getPath();
			commands[2] = graphPath;
			commands[3] = windowSize;
			commands[4] = minDictFreq +"";
			logger.fatal("I am creating matrix to graph : " +graphPath+"\n"+cleaned);
			matrix = createSlidingWindowGraphs.mainSlidingWindow(commands);
			printFiles(matrix, graphPath);
		}
	}

	private static void printFiles(CoOccurrenceMatrix co, String location) {
		try {
			double filter = graphFilter;
			logger.info("GRAPH SIZE " + co.size());
			// large graphs get a higher filter
			if (co.size() > 100000) {
				filter = 4;
			}
			if (co.size() > 300000) {
				filter = 6;
			}
			if (filter > graphFilter) {
				logger.debug("We increased the filter due to large graphs: "
						+ filter + " " + location);
			}

			co.writeMatrixForSynonyms(filter, new FileOutputStream(location));
			logger.debug(location);
		} catch (IOException e) {
			logger.fatal("Could not print file " + location);
		}

	}

	/**
	 * Writes the lemmatised sentences of the current period and their
	 * dictionary, unless both already exist.
	 * 
	 * @param query
	 *            the query the sentences are collected for
	 */
	private static void processFiles(String query){ 
		dictionary = new HashMap<String, Integer>();
		TreeSet<Sentence> sentences;

		int counter = 0;
		// If either the text or the dictionary is missing or empty, both are rebuilt.
		// makeYearlyAssignments opens dict under a condition that covers every such case, so dict
		// is non-null in the else branch.
		boolean cannotReadf = outFile.length() == 0;
		boolean cannotReadd = dictFile.length() == 0;


		if (outFile.exists() && !cannotReadf && !cannotReadd) {
			logger.fatal("file exists, no need to create new: " + outFile);
		} else {
			try {
				outFile.createNewFile();
				logger.info(period+ " " + outFile);
				out = new PrintWriter(new OutputStreamWriter(new FileOutputStream(outFile),"UTF-8")); 

				sentences =  ProcessFiles.processMidania(query, periodFiles, filesEachYear, period, maxLinesPerYear, pat);
				// One sentence per line, flushed after each sentence.
				for(Sentence s:sentences){
					out.println(s.toLemmaString());
					counter++;
					// Every occurrence in every sentence is counted, so a term repeated within one
					// sentence adds more than one.
					for(String term:s.posTerms){
						updateDict(term, s);
					}
					out.flush();
				}

				//We need to sort the terms in the dict based on their frequency.

				TreeMap<String,Integer> sortedDictionary = new TreeMap<String, Integer>(new ValueComparator(dictionary));
				sortedDictionary.putAll(dictionary);
				int freq;
				for(String term:sortedDictionary.keySet()){
					// The count is read back from dictionary by key.
					freq = dictionary.get(term);
					if (freq > 0)
						dict.println(term + "\t" + freq);
				}

				dict.flush();

			} catch (IOException e) {
				logger.fatal("Something went wrong in opening buffered reader for "+e);
			}
		}
		// When the files are reused, this reports 0 sentences and 0 terms.
		logger.fatal("we added "+ counter+" sentences and "+ dictionary.size()+ " terms.");

	}

	/**
	 * Counts the token in the dictionary
	 * 
	 * @param token
	 */
	private static void updateDict(String token, Sentence s) {

		// put returns the previous count, or null the first time; e.g. on a second occurrence it
		// returns 1 and the term is stored again as 2.
		Integer freq = dictionary.put(token, 1);

		if (freq != null) {
			freq = freq + 1;  //this is the second or more occurrence of 
			//the term so we increase the freq
			dictionary.put(token, freq);
		} 
	}


	private static void makeAssignments(String[] args){

		Properties properties = new Properties();
		FileInputStream in;
		try {
			in = new FileInputStream(args[0]);
			properties.load(in);	
		} catch (IOException e) {
			logger.fatal("Could not read or load properties file"+e);
		}

		maxLinesPerYear= 		Integer.parseInt(properties.getProperty("maxLinesPerYear"));
		output= 				properties.getProperty("output");
		clusters= 				properties.getProperty("clusters");


		windowSize= 			properties.getProperty("windowSize");
		minDictFreq= 			properties.getProperty("minDictFreq");
		graphN1= 				properties.getProperty("graphN1");
		graphN2= 				properties.getProperty("graphN2");

		graphFilter=    Double.parseDouble(properties.getProperty("graphFilter"));
		numberOfYears = Integer.parseInt(properties.getProperty("numberOfYears")); 
		startYear= 		Integer.parseInt(properties.getProperty("startYear")); 
		data= 		properties.getProperty("data");
		logfile= 		properties.getProperty("logfile");
		queryList= 		properties.getProperty("queryList");
		fileNameEndingfilter =  properties.getProperty("fileNameEndingfilter"); // we need this when reading in files from disk
		fileNameFilter= 	properties.getProperty("fileNameFilter");
		minDictFreq= 		properties.getProperty("minDictFreq");
		graph=	properties.getProperty("graph");

		// The data directory is indexed once, and every period draws its files from this map.
		filesEachYear= ReadIn.Digidaily(data, fileNameEndingfilter, fileNameFilter);
		for(String year:filesEachYear.keySet()){
			// Keys not starting with "1" or "2" are not treated as years and never enter a period.
			if(!year.startsWith("1") && !year.startsWith("2")) continue;
			sortedFiles.add(year);
		}
		try {
			// main flushes this writer after each period and closes it after the last one.
			log = new PrintWriter(new FileWriter(logfile));
		} catch (IOException e1) {
			logger.fatal("This is what went wrong when creating the index over all newspapers and files " + e1);
		} 
	}

	private static HashSet<String> getQueryTerms(String queryList) {
		HashSet<String> queryTerms = new HashSet<String>();
		try {
			BufferedReader file = new BufferedReader(new InputStreamReader(new FileInputStream(queryList),"UTF-8")) ;
			String queryTerm="";
			boolean first = true;
			// Only the first tab-separated field of each line is used, trimmed; the first line's
			// term becomes query, which names every output path.
			while( (queryTerm = file.readLine()) != null ) 
			{ 
				String[] terms = queryTerm.split("\t");
				queryTerm =  terms[0].trim();
				if (first){
					query = queryTerm;
					first=false;
				}
				queryTerms.add(queryTerm);
			}
			file.close();
		} catch (FileNotFoundException e) {
			logger.fatal("Could not read in Query Terms from " + queryList);
			e.printStackTrace();
		} catch (IOException e) {
			logger.fatal("Could not read in Query Terms from " + queryList);
			e.printStackTrace();
		}
		return queryTerms;
	}


}
