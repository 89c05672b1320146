/*
 * For every year found in the corpus export directories, collects the paragraphs of annotated XML
 * whose lemmatised text matches the query and writes them to a per-year text file. It also counts
 * the noun, adjective and verb lemmas of those paragraphs into a dictionary file, then builds a
 * sliding-window co-occurrence graph from both files. State is shared through static fields:
 * makeAssignments fills filesEachYear and sortedFiles and opens log, and createPatterns compiles
 * pat and pat_all. For each year, makeYearlyAssignments sets outFile, dictFile, graph_name and the
 * dict writer, so it must run before processFiles and makeGraphs.
 */
package ixbeRel;

import Calcs.createSlidingWindowGraphs;

import CoOccurrence.CoOccurrenceMatrix;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.log4j.Logger;

import properties.Properties;

public class Main {
 

    //start and end years
    static int startYear;
    static int endYear; 
    static String sep =  File.separator; 

    HashMap<String, Integer> countPapers = new HashMap<String,Integer>();
    HashMap<String, Integer> countDictTerms = new HashMap<String,Integer>();
    
    /**
     * Maps the four-character year taken from each XML file name to every file of that year,
     * merged across all export directories.
     */
    static HashMap<String,HashSet<File>> filesEachYear = new HashMap<String,HashSet<File>>();
	/**
	 * The reversed comparator makes the main loop handle years from newest to oldest, e.g. 1910
	 * before 1905.
	 */
	static TreeSet<String> sortedFiles = new TreeSet<String>(Collections.reverseOrder());
    /**
     * pat matches any single query term, while pat_all needs all terms in their given order.
     */
    private static Pattern pat;
    private static Pattern pat_all;
    private static Logger logger = Logger.getLogger(Main.class);

	//defines containers for data
	static Map<String,Integer> dictionary= new HashMap<String,Integer>();
	static PrintWriter out;
	static PrintWriter dict;
	static PrintWriter log;
	static String graph_name;
	static String graph;
	static HashMap<String,HashMap<String, ArrayList<File>>> newspapers = new HashMap<String,HashMap<String, ArrayList<File>>>();

    private static File outFile;
	private static File dictFile;
    private static HashSet<String> queryTerms;
	/**
	 * Holds the lemmas seen in the current paragraph; they reach dictionary only if the paragraph
	 * matches the query, and the set is then replaced.
	 */
	private static HashSet<String> toBeAddedToDict;
	private static String cluster;
    
	public static void main(String[] args){

		makeAssignments(args);
		
		//The Query contains words for which we want to build a graph
		String query = "velvidor";
		createPatterns(query);

		for(String year:sortedFiles){
			makeYearlyAssignments(query, year);
			processFiles(year, query);
			makeGraphs(year, query);
			// processFiles closes dict after writing it; this closes it when the year's dictionary
			// file was left missing or empty.
			boolean cannotRead = (dictFile.length() == 0);
			if(!dictFile.exists() || cannotRead) {
				dict.close();
			}
			log.flush();
		}
		log.close();		
	}

	/**
	 * Splits the query on hyphens. For "a-b" the loop builds pattern "\ba|\bb|", which is trimmed
	 * to "\ba|\bb\b", and pattern_all "\b(a)\b.+\b(b)\b.+", which loses its last two characters to
	 * become "\b(a)\b.+\b(b)\b", so a must come before b. A single term is used bare in pat, where
	 * it also matches inside longer words, and word-bounded in pat_all. Terms are inserted
	 * unquoted, so any regex metacharacters in them act as regex syntax.
	 */
	private static void createPatterns(String query) {
		String pattern ="";
		String pattern_all = "";
		String[] qTerms = query.split("-");

		if (qTerms.length != 1){
			for (String qT : query.split("-")){
				pattern = pattern + "\\b"+qT + "|";
				pattern_all = pattern_all + "\\b("+qT+")\\b.+";
				}
			pattern = pattern.substring(0, pattern.length()-1) +"\\b" ;

			pattern_all = pattern_all.substring(0, pattern_all.length()-2);
			}	
		else{
		 pattern = query;
		 pattern_all = "\\b("+query+")\\b";
		 }
		
		pat_all = Pattern.compile(pattern_all);
		pat = Pattern.compile(pattern);
	}

	/**
	 * Sets the year's paths: the text goes to output/query/year/01/textOn<query>_<year>.xml and
	 * the dictionary to output/query/year/dictionary/dict_<query>.<year>_korp_NP_v1.txt. It also
	 * creates those directories and the query's graph and cluster folders.
	 */
	private static void makeYearlyAssignments(String query, String year) {
			outFile = new File(Properties.output + sep+query+sep+year+sep+"01"+sep+"textOn"+query+"_"+year+".xml");
			dictFile = new File(Properties.output + sep+query+sep + year + sep+"dictionary"+sep+"dict_"+query+"." + year +"_korp_NP_v1.txt");

			graph = Properties.graph +sep+query;
			cluster = Properties.clusters +sep+query;
			
			try {
				new File(Properties.output+ sep +query + sep +year + sep +"01").mkdirs();
				// File.length returns 0 for a missing file, so this test also covers absence.
				boolean cannotRead = (dictFile.length() == 0);
				// The dictionary writer is opened, truncating the file, when the dictionary or the
				// text file is missing or empty, the same test by which processFiles rebuilds both.
				if(!dictFile.exists() || cannotRead || outFile.length() == 0) {
					new File(Properties.output+ sep + query +  sep +year + sep+"dictionary").mkdirs();
					dict = new PrintWriter(new OutputStreamWriter(new FileOutputStream(dictFile), "UTF-8"));
				}
				new File(graph).mkdirs();
				new File(cluster).mkdirs();
			} catch (IOException e) {
				logger.fatal("cannot create new file "+ outFile + "\n" + e);
			}
			
			graph_name = Properties.graphN1+query+"."+year+Properties.graphN2;
			logger.info(outFile+ " " +outFile.length());
			logger.info(dictFile+ " " +dictFile.length());
			logger.info(query);
	}

	/**
	 * Runs a Perl curvature clustering script on the year's graph with the values 0.3 and 0.5,
	 * passing the query with hyphens turned into underscores ("a-b" becomes "a_b"), and echoes the
	 * script's output.
	 */
	private static void makeClusters(String year, String query) {
		File cluster = new File(Properties.clusters + sep +query+ sep + "clusters_"+query+ year + "_." + "0.3" + ".txt");
		try {
			logger.fatal(cluster);
			cluster = new File(Properties.clusters + sep + "clusters_"+query+ year + "_");
			new File(Properties.clusters + sep +query).mkdirs();

			ProcessBuilder proc;

			logger.info("time perl curvature_clusteringv0.2.pl BG " + graph + sep + graph_name + " " + Properties.home + sep + "statistics" + sep + "stats_"+query + " "+query.replaceAll("-", "_") + " " + "0.3 0.5");
			proc = new ProcessBuilder("perl", "curvature_clusteringv0.2-queryfilter.pl", "BG", graph+sep+graph_name, graph_name, Properties.home + sep +"Statistics" + sep + "stats_" + query, query.replaceAll("-", "_"), "0.3","0.5");
				
			Process p = proc.start();
			BufferedReader br = new BufferedReader(new InputStreamReader( p.getInputStream() ) );
			String line;
			while( (line = br.readLine()) != null ) {
				System.out.println(line);
			}

			if(p.waitFor() == 0) {
			      p.destroy();
			}
			br.close();
			} catch (IOException e) {
				logger.fatal("Could not create Matrix " + e);
				e.printStackTrace();
				} catch (InterruptedException e) {
					logger.fatal("Could not cluster graph " + e);
				}
		}

	/**
	 * Builds a graph only when the year's graph file is absent, so existing graphs are kept. The
	 * text directory output/query/year, the dictionary path, the graph path and
	 * Properties.windowSize go to mainSlidingWindow, whose matrix printFiles writes.
	 */
	private static void makeGraphs(String year, String query) {
		String dictPath = dictFile.toString();
		final String graphPath = graph + sep + graph_name;
		final String cleaned = Properties.output + sep + query + sep+ year;
		File graph = new File(graphPath);
		
		if(!graph.exists()){
		logger.info("building graphs" + "\n" + dictPath + "\n" + graphPath);
		

		String[] commands = {cleaned, dictFile.getPath(),graphPath, Properties.windowSize};

		logger.fatal("I am creating matrix to graph : " + graphPath + "\n" + cleaned);
		
		CoOccurrenceMatrix matrix = null;
		
		matrix = createSlidingWindowGraphs.mainSlidingWindow(commands);
			 
			printFiles(matrix, graphPath);
		}
	}

	/**
	 * Above 100000 entries the filter becomes 4, and above 300000 it becomes 6, replacing
	 * Properties.filter. The debug line appears only when the result exceeds that configured
	 * value. For example, a size of 250000 gives 4.
	 */
	private static void printFiles(CoOccurrenceMatrix co, String location) {
		try {
			double filter = Properties.filter;

			System.out.println("GRAPH SIZE "+co.size());
			if (co.size()>100000){filter=4;}
			if (co.size()>300000){filter=6;}
			if (filter > Properties.filter){
				logger.debug("We increased the filter due to large graphs: " +filter +" "+ location);
			}
			co.writeMatrixForSynonyms(filter, new FileOutputStream(location));
			logger.debug(location);
		} catch (IOException e) {
			logger.fatal("Could not print file " + location);
		}
		
	}

	/**
	 * Rebuilds the text and dictionary files when either is empty or the text file is missing;
	 * otherwise it leaves both unchanged. processLine output accumulates in lemma_sentence until a
	 * </paragraph> line. That paragraph is written, and its lemmas are counted, if pat or pat_all
	 * finds a match.
	 */
	private static void processFiles(String year, String query) {

		//all the words within a paragraph where query terms occur will be contained in this dictionary:
		dictionary= new HashMap<String,Integer>();
    	query = query.replaceAll(" ", "-");

				
        boolean cannotReadf = (outFile.length() == 0);
        boolean cannotReadd = (dictFile.length() == 0);

        
        toBeAddedToDict = new HashSet<String>();
        
        if ( ! outFile.exists() || cannotReadf ||  cannotReadd){
			try {
				
				outFile.createNewFile();
			out = new PrintWriter(new OutputStreamWriter(new FileOutputStream(outFile), "UTF-8"));		
	        	for(File file: filesEachYear.get(year)){
			    	final BufferedReader br = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF-8"));
			        String line;
			        
		        	String previous_token = "";
		        	String lemma_sentence="";
			        // counter is per input file and counts only matched paragraphs, so
			        // maxLinesPerYear caps the paragraphs written from each file.
			        int counter = 0;
			        while( (line = br.readLine()) != null && counter < Properties.maxLinesPerYear) {
			        	
							if (line.equals("</paragraph>")) {
								Matcher m = pat.matcher(lemma_sentence);
								Matcher m_all = pat_all.matcher(lemma_sentence);

								if (m.find() || m_all.find()){
									out.println(lemma_sentence);
									counter++;
									for (String term: toBeAddedToDict){ 
										updateDict(term);
										}
									out.flush();
									}
								lemma_sentence = "";
								
								toBeAddedToDict = new HashSet<String>();
								}
								// The </paragraph> line also reaches processLine, which returns ""
								// for it because it has no <w pos= tag.
								String lemma_line = processLine(line, previous_token);
								if (!lemma_line.equals("")){ 
									lemma_sentence = lemma_sentence + lemma_line;
									previous_token = lemma_line.trim();
								}
							}
			        	br.close();
			        	}
						

					TreeMap<String,Integer> sortedDictionary = new TreeMap<String,Integer>(new ValueComparator(dictionary));
					sortedDictionary.putAll(dictionary);
					for(String term: sortedDictionary.keySet()){
						int freq = dictionary.get(term);
						if(freq>0){dict.println(term + "\t" + freq);}
					}
					// makeGraphs reads the text and dictionary files next
					out.close();
					dict.close();
				
				} catch (IOException e) {
					logger.fatal("Could not create a file "+ outFile + " \n " + e);
				}	   	
		} else {
				logger.info("file exists, no need to create new: "+ outFile);
		}
	}

	/**
	 * Handles lines holding <w pos=...>; any other line gives "". original_token is the text
	 * between the first > and the last <. lemma keeps its quotes, so for lemma="|hus|huset|"
	 * splitting on | gives a quote, hus, huset and a quote, and lemmas[1] is hus. pos is read from
	 * after its opening quote to the next quote.
	 */
	private static String processLine(String line, String previous_token) {
		

		String original_token, lemma, token;	
		
		if (!line.equals("")){
			int indx;
			if (line.contains("<w pos=")){
				original_token = line.substring(line.indexOf(">") + 1, line.lastIndexOf("<"));
				indx = line.indexOf("lemma=") + 6; 
				lemma = line.substring(indx, line.indexOf("\"", indx + 1)+1);
				
				indx = line.indexOf("pos=") + 5; 
				String pos = line.substring(indx, line.indexOf("\"", indx));
	
				token = original_token;
				// Determiners become a single space. Parts of speech other than NN, JJ and VB keep
				// the lowercased surface form and never enter the dictionary.
				if (pos.equals("DT")){
					token = " ";
					}
				else if (pos.equalsIgnoreCase("NN") || pos.equalsIgnoreCase("JJ") || pos.equalsIgnoreCase("VB"))  {
					// A lemma of just "|" means none is given, so the surface form is used
					// instead.
					if (!lemma.equals("\"|\"")){
						String[] lemmas = lemma.split("\\|");
						token = lemmas[1];
						// Lower-cased like the text, so the graph finds the dictionary keys.
						toBeAddedToDict.add(token.toLowerCase());
					} else { 
						token = original_token; 
					}	
					token = token.toLowerCase();
					// A lemma equal to the previous token becomes a space. The caller trims that
					// space into previous_token as "", so "hus hus hus" yields "hus ", " " and
					// "hus ".
					if (!previous_token.equals(token)) { token = token + " "; }
					else { token = " "; }
					
				} else { token = original_token.toLowerCase() + " "; }

				return token;
		}
	}
	return "";
		
	}
	
	
	/**
	 * Counts only tokens longer than one character that are made of ASCII or Swedish letters. put
	 * stores 1 and returns the old count, which is then incremented and stored: a second call gets
	 * back 1 and stores 2. The caller passes each matching paragraph's lemma set, so a count is
	 * the number of matching paragraphs containing that lemma.
	 */
	private static void updateDict(String token){
		
		if (token.length()>1 && Pattern.matches("[a-zA-ZåäöÅÄÖ]+", token)){
			Integer freq = dictionary.put(token, 1);
			
			if (freq != null) { 
				freq++;
				dictionary.put(token, freq);		
				}
		}
		
	}

	/**
	 * Lists Properties.data in sorted order and reads the export subdirectory of each entry that
	 * contains "digidaily" and does not end in .bz2. A null listing is skipped.
	 */
	private static void makeAssignments(String[] args) {
		String[] dirs = new File(Properties.data).list();
		Arrays.sort(dirs);
		for (String dirName : dirs) {
			if(dirName.contains("digidaily")&& !dirName.endsWith(".bz2")){
					HashSet<File> fileList = new HashSet<File>();
							
						final File annotDir = new File(Properties.data + sep + dirName + sep + "export");
							
						File[] files = annotDir.listFiles();
						// In case of a permission issue:
						if (null != files) {
							
							Arrays.sort(files);
							String previous_year = "";
				        	
							//groups the xml files by the year taken from their file names
							for (File yearFile: files) {
		
								final String fileName = yearFile.toString();
								if (fileName.endsWith(".xml")){
							    	// The year is the four characters before the last hyphen of
							    	// the full path, e.g. 1905 for paper_1905-12.xml.
							    	final String year = fileName.substring(fileName.lastIndexOf("-") - 4, fileName.lastIndexOf("-"));
							    	// Because the files are sorted, each year's files are adjacent
							    	// within a directory. When the year changes, the collected set
							    	// is stored, and any set another directory stored for that
							    	// year is merged into it.
							    	if(!year.equals(previous_year)){
							    			if(!previous_year.equals("")){
							    				HashSet<File> previous_fileList = filesEachYear.put(previous_year, fileList);
											    if (previous_fileList != null) {
											    			fileList.addAll(previous_fileList);
											    			filesEachYear.put(previous_year, fileList);
											    	}
							    			}

							    		previous_year = year;
							    		fileList = new HashSet<File>();
										fileList.add(yearFile);
							    		}
							    	else{
							    		fileList.add(yearFile);
								    }
								}
			        			}
							if(!previous_year.equals("")){
								HashSet<File> previous_fileList = filesEachYear.put(previous_year, fileList);
								if (previous_fileList != null) {
									fileList.addAll(previous_fileList);
									filesEachYear.put(previous_year, fileList);
								}
							}
							}
						}			        			
					}		

		try {
			new File(Properties.home + sep + "WSE").mkdirs();
			log = new PrintWriter(new FileWriter(Properties.home + sep + "WSE" + sep + "logfile.txt"));
		} catch (IOException e1) {
			logger.fatal("This is what went wrong when creating the index over all newspapers and files " + e1);
		}
    	// args[0], when given, names a file of query terms with one term per line.
    	if (args.length > 0){
    		queryTerms = getQueryTerms(args[0]);
    	}
	    
    	for(String year: filesEachYear.keySet()){
    		// Only keys starting with 1 or 2 become years to process.
    		if (year.startsWith("1") || year.startsWith("2")){
    			sortedFiles.add(year);
	    	}
	    }
    	System.out.println("\t"+filesEachYear.keySet().size());
    	
	    int count = 0;
	    
	    for(String year:sortedFiles){
	    	HashSet<File> files = filesEachYear.get(year);
	    	logger.info(year + "\t"+files.size());
	    	count = count + files.size(); 
	    	}
	    logger.info("total amount of files " + count);
		}
	
	/**
	 * Returns one entry per distinct line. If the file cannot be opened, the returned set is
	 * empty; if reading fails partway, it holds the terms read so far.
	 */
	private static HashSet<String> getQueryTerms(String queryList) {
		HashSet<String> queryTerms= new HashSet<String>();

		BufferedReader file;
		try {
			file = new BufferedReader(new FileReader(queryList));
			String queryTerm = "";

			while ((queryTerm =file.readLine()) != null){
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
