/*
 * Builds, for each year found in the corpus export folders, a lemmatised plain-text file, a term
 * frequency dictionary and a co-occurrence graph. makeAssignments groups .xml files by year into
 * filesEachYear and fills sortedFiles. main then walks the years newest first, calling
 * makeYearlyAssignments, processFiles and makeGraphs in that order, because each step reads the
 * static paths and writers the previous one set. processFiles turns word-tagged lines into one
 * lemma sentence per output line and counts terms into the shared dictionary map through
 * processLine and updateDict. Outputs that already exist and are non-empty are reused rather than
 * rebuilt.
 */
package ixbeRel;

import T2T.CreateCooccurrenceGraph;

import CoOccurrence.CoOccurrenceMatrix;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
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
import java.util.regex.Pattern;

import org.apache.log4j.Logger;

import properties.Properties;

public class MainOCRcorrection {

	static int startYear;
	static int endYear;
	static String sep = File.separator;
	HashMap<String, Integer> countPapers = new HashMap<String, Integer>();
	HashMap<String, Integer> countDictTerms = new HashMap<String, Integer>();
	/**
	 * Maps the four-character year cut from each export file name to every .xml file of that year
	 * across all matching data directories.
	 */
	static HashMap<String, HashSet<File>> filesEachYear = new HashMap<String, HashSet<File>>();
	/**
	 * Holds the years to process; the reverse-order comparator makes main handle the latest year
	 * first.
	 */
	static TreeSet<String> sortedFiles = new TreeSet<>(Collections.reverseOrder());  
	private static Pattern pat;
	private static Pattern pat_all;
	private static Logger logger = Logger.getLogger(MainOCRcorrection.class);
	/**
	 * Term to frequency for the year being processed; processFiles replaces it with an empty map
	 * at the start of each year.
	 */
	static Map<String, Integer> dictionary = new HashMap<String, Integer>();
	/**
	 * out receives one year's text and dict its dictionary; log is opened once in makeAssignments
	 * and closed at the end of main.
	 */
	static PrintWriter out, dict, log;
    static String graph_name;
	static String graph;
	static HashMap<String, HashMap<String, ArrayList<File>>> newspapers = new HashMap<String, HashMap<String, ArrayList<File>>>();
	private static File outFile, dictFile;
	private static HashSet<String> queryTerms;
	private static String cluster;

	public static void main(String[] args) {

		makeAssignments(args);
		for (String year : sortedFiles) {
			makeYearlyAssignments(year);
			processFiles(year);
			makeGraphs(year);
			// Closes dict again when the year ended with no usable dictionary, for instance when
			// processFiles stopped on an IOException before its own close; closing an already
			// closed PrintWriter does nothing.
			boolean cannotRead = (new File(Properties.output+sep+year+sep+"dictionary"+sep+"dict_"+year+"_korp_NP_v1.txt").length() == 0);
			if ((!new File(Properties.output+sep+year+sep+"dictionary"+sep+"dict_"+year+"_korp_NP_v1.txt").exists()) || cannotRead){
				dict.close();
			}
			log.flush();
		} //endfor

		log.close();

	}

	/**
	 * Points outFile, dictFile, graph, cluster and graph_name at this year's locations and opens
	 * dict when a rebuild is due; processFiles and makeGraphs read these statics for the same
	 * year, so this must run first.
	 */
	private static void makeYearlyAssignments(String year) {
		outFile = new File(Properties.output+sep+year+sep+"01"+sep+"textfor"+year+".xml");
		dictFile = new File(Properties.output+sep+year+sep+"dictionary"+sep+"dict_"+year+"_korp_NP_v1.txt");
		graph = Properties.graph+sep+"all";
		cluster = Properties.clusters+sep+"OCR";
		try {
			new File(Properties.output+sep+year+sep+"01").mkdirs();
			boolean cannotRead = (new File(Properties.output+sep+year+sep+"dictionary"+sep+"dict_"+year+"_korp_NP_v1.txt").length() == 0);
			// a new dictionary is written when none exists yet, the existing one is empty, or the
			// text file is missing or empty, the same test by which processFiles rebuilds both
			if (!dictFile.exists() || cannotRead || outFile.length() == 0) {
				new File(Properties.output+sep+year+sep+"dictionary").mkdirs();
				dict = new PrintWriter(new OutputStreamWriter (new FileOutputStream(dictFile), "UTF-8"));
			}
			new File(graph).mkdirs();
			new File(cluster).mkdirs();
		} catch (IOException e1) {
			logger.fatal("cannot create new file "+outFile+"\n"+e1);
		}
		graph_name = Properties.graphN1+"."+year+Properties.graphN2;
		logger.info(outFile+" "+outFile.length());
		logger.info(dictFile+" "+dictFile.length());
	}

	/**
	 * Runs a perl clustering script on this year's graph, printing its standard output line by
	 * line before waitFor, so the child never blocks on a full output pipe; the exit code only
	 * decides whether destroy is called.
	 */
	private static void makeClusters(String year) {
		File cluster = new File(Properties.clusters+sep+"OCR"+"clusters_"+year+"_.0.3.txt");
		try {
			logger.fatal(cluster);
			cluster = new File(Properties.clusters+sep+"clusters_"+year+"_");
			new File(Properties.clusters+sep+"OCR").mkdirs();
			logger.info("time perl curvature_clusteringv0.2.pl BG "+graph+sep+graph_name+" "+Properties.home+sep+"statistics"+sep+"stats_"+" "+" "+"0.3 0.5");
			ProcessBuilder proc = new ProcessBuilder("perl", "curvature_clusteringv0.2-queryfilter.pl", "BG",graph+sep+graph_name,graph_name,Properties.home+sep+"Statistics"+sep+"stats_","0.3","0.5");
			Process p = proc.start();
			BufferedReader br = new BufferedReader(new InputStreamReader(p.getInputStream()));
			String line;
			while ((line = br.readLine()) != null) System.out.println(line);  
			if ((p.waitFor() == 0)) {
				p.destroy();
			}
			br.close();
		} catch (IOException e) {
			logger.fatal("Could not create Matrix "+e);
			e.printStackTrace();
		} catch (InterruptedException e) {
			logger.fatal("Could not cluster graph "+e);
		}

	}

	/**
	 * Builds the co-occurrence graph only when the graph file does not exist yet, reading the text
	 * folder and dictionary that processFiles left for this year.
	 */
	private static void makeGraphs(String year) {
		String dictPath = dictFile.toString();
		String graphPath = graph+sep+graph_name;
		String cleaned = Properties.output+sep+year;
		
		File graph = new File(graphPath);

		if (!graph.exists()) {
			logger.info("building graphs\n"+dictPath+"\n"+graphPath);
			// Arguments in order: the year's cleaned text folder, the dictionary path, the
			// configured filter as a string, the output graph path, and two null entries.
			String[] commands = {cleaned,dictFile.getPath(),Properties.filter+"",graphPath,null,null};
			logger.fatal("I am creating matrix to graph : "+graphPath+"\n"+cleaned);
			
			CreateCooccurrenceGraph.main(commands); 
		}
	}

	/**
	 * Writes the matrix with a threshold chosen by its size: a size of 150000 gives 4, while
	 * 400000 passes both tests and the later one leaves 6; at or below 100000 the configured
	 * filter stays. The debug line appears only when the result exceeds the configured value.
	 */
	private static void printFiles(CoOccurrenceMatrix co, String location) {
		try {
			double filter = Properties.filter;
			System.out.println("GRAPH SIZE "+co.size());
			if (co.size()>100000) {
			   filter = 4; 
			}
			if (co.size()>300000) {
				   filter = 6; 
				}
			if (filter>Properties.filter) {
				logger.debug("We increased the filter due to large graphs: "+filter+" "+location);
			}
			co.writeMatrixForSynonyms(filter, new FileOutputStream(location));
			logger.debug(location);
		} catch (IOException e) {
			logger.fatal("Could not print file "+location);
		}
	}

	/**
	 * Rebuilds the year's text file and dictionary unless both exist and are non-empty, writing
	 * the dictionary through the dict writer opened in makeYearlyAssignments.
	 */
	private static void processFiles(String year) {
		logger.info(year);
		dictionary = new HashMap<String, Integer>();
		boolean cannotReadf = (new File(Properties.output+sep+year+sep+"01"+sep+"textfor"+year+".xml").length() == 0);
		boolean cannotReadd = (new File(Properties.output+sep+year+sep+"dictionary"+sep+"dict_"+year+"_korp_NP_v1.txt").length() == 0);

		if ((outFile.exists()) && (!cannotReadf) && (!cannotReadd)) {
			logger.info("file exists, no need to create new: "+outFile);
		} else try {
			outFile.createNewFile();
			out = new PrintWriter (new OutputStreamWriter(new FileOutputStream(outFile), "UTF-8"));

			for (File file : filesEachYear.get(year)) {

				BufferedReader br = new BufferedReader(new InputStreamReader
						(new FileInputStream(file), "UTF-8"));
				String line;
				// previous_token restarts with each file but carries across sentences within one
				// file.
				String previous_token = "";
				String lemma_sentence = "";
				int counter = 0;
				// counter is reset per file, so the limit caps the sentences written from each
				// file, not from the whole year.
				while ((((line = br.readLine()) != null)) && (counter<Properties.maxLinesPerYear)) {

					// A closing sentence tag emits the collected lemmas as one line; processLine
					// then returns "" for this tag line, so nothing is appended.
					if (line.equals("</sentence>")) {
						out.println(lemma_sentence);
						counter++;
						
						out.flush();
						lemma_sentence = "";
					}
					
					String lemma_line = processLine(line, previous_token);
					if (!lemma_line.equals("")){
						lemma_sentence+=lemma_line;
						previous_token = lemma_line.trim();
					}

				}

				br.close();

			}

			// The tree is ordered by ValueComparator over the counts, while each frequency is
			// still read from dictionary itself.
			TreeMap<String, Integer> sortedDictionary = new TreeMap<String, Integer>(
					new ValueComparator(dictionary) );
			sortedDictionary.putAll(dictionary);
			
			for (String term : sortedDictionary.keySet()) {
				int freq = dictionary.get(term);
				if (freq>0) {
					dict.println(term+"\t"+freq);
				}
			}
			// makeGraphs reads the text and dictionary files next
			out.close();
			dict.close();
			


		} catch (IOException e1) {
			e1.printStackTrace();
		}

	}

	/**
	 * Returns the lowercased lemma plus a trailing space for a word line, a single space for
	 * determiners and direct repeats, and "" for any other line.
	 */
	private static String processLine(String line, String previous_token) {
		String[] lemmas;
		String lemma;
		String pos;
		int indx;
		String original_token;
		String token;
		String new_token;

		if ((!line.equals("") && (line.contains("<w pos=")))) {
			//remove tag
			original_token = line;
			// The token is the text between the first '>' and the last '<', so <w ...>husen</w>
			// gives husen.
			original_token = original_token.substring(original_token.indexOf(">")+1, original_token.lastIndexOf("<"));
			//remove pars-tags
			indx = line.indexOf("lemma=")+6;
			// indx lands on the opening quote and the substring keeps the closing quote, so
			// lemma="|hus|" yields "|hus|" with both quotes.
			lemma = line.substring(indx, line.indexOf("\"", indx+1)+1);
			//remove pars-tags
			indx = line.indexOf("pos=")+5;
			// Here the +5 skips the opening quote, so pos="DT" yields DT without quotes.
			pos = line.substring(indx, line.indexOf("\"", indx));

			token = original_token;


			//remove determiners such as "sina" which is 'his'
			if (pos.equals("DT")) {
				// The returned " " is non-empty, so the caller stores it, trimmed, as the previous token.
				return " ";
			}


			if (!lemma.equals("\"|\"")) {
				// Splitting the quoted "|hus|" on bars gives a quote, hus and a quote, so index 1
				// is the first listed lemma; a bare "|" means no lemma, and the surface token is
				// used.
				lemmas = lemma.split("\\|");
				token = lemmas[1];
			} else {
				token = original_token;
			}

			token = token.toLowerCase();
			

			// Only a token equal to the previous output token is dropped, and it is not counted.
			if ((!previous_token.equals(token))) {
				new_token = token+" "; 
				updateDict(token);
			} else {
				new_token = " ";
			}
			
			return new_token;
		}
		return "";
	}
	
	/**
	 * Counts only tokens of two or more characters made solely of ASCII letters and the accented
	 * letters in the class; anything else is ignored.
	 */
	private static void updateDict(String token) {
		if (token.length()>1) {
			Integer freq;
			if ((Pattern.matches("[a-zA-Z\u00e5\u00e4\u00f6\u00c5\u00c4\u00d6]+", token))){

				// put stores 1 and returns the old count; if one existed it is incremented and
				// stored, so a third "hus" turns 2 into 3.
				freq = dictionary.put(token, 1);
				if (freq != null) {
					freq++;
					dictionary.put(token, freq);
				} 

			} 
		}
	}




	/**
	 * Lists Properties.data and keeps directories whose name contains "digidaily" and does not end
	 * in ".bz2". It groups the .xml files in their export subfolder by year, then opens the log
	 * and fills sortedFiles.
	 */
	private static void makeAssignments(String[] args) {

		String[] dirs;
		String d;

		dirs = new File(Properties.data).list();
		Arrays.sort(dirs);
		for (String s : dirs) { //get the directories

			if ((s.contains("digidaily")) && (!s.endsWith(".bz2")))	 {
				d = s;
				HashSet<File> fileList = new HashSet<File>();
				File f_annot = new File(Properties.data+sep+d+sep+"export");
				File [] files = f_annot.listFiles();

				if (files != null) {
					// Sorting by path keeps the files of one year next to each other, so the
					// year-change test below sees each year as one run.
					Arrays.sort(files);
					String previous_year = "";

					for(File f : files) {
						String year, file = f.toString();
						if (file.endsWith(".xml")) {

							// The year is the four characters before the last hyphen in the path,
							// so ".../x1870-05.xml" gives 1870; a path with no hyphen, or fewer
							// than four characters before it, throws
							// StringIndexOutOfBoundsException.
							year = file.substring((file.lastIndexOf("-")-4), (file.lastIndexOf("-")));


							if (!year.equals(previous_year)) {
								if (!previous_year.equals("")) {
									// put returns any list already stored for that year, for
									// example from an earlier directory; merging it into the new
									// list keeps both sets of files.
									HashSet<File> previous_fileList = filesEachYear.put(previous_year, fileList);
									if (previous_fileList != null) {
										fileList.addAll(previous_fileList);
										filesEachYear.put(previous_year, fileList);
									}

								}

								previous_year = year;
								fileList = new HashSet<File>();
								fileList.add(f);
								//shift to a new year hence previous_years will be reloaded every time
							} else {
								fileList.add(f);
							}
						} //add all the files from one year up before they are added. 

					}

					// store the files of the last year of this directory
					if (!previous_year.equals("")) {
						HashSet<File> previous_fileList = filesEachYear.put(previous_year, fileList);
						if (previous_fileList != null) {
							fileList.addAll(previous_fileList);
							filesEachYear.put(previous_year, fileList);
						}
					}

				} //endif
			} //endif	

		}//endfor


		try {
			// log file
			new File(Properties.home+sep+"WSE").mkdirs();
			// FileWriter writes with the platform default charset, unlike the UTF-8 text and
			// dictionary files.
			log = new PrintWriter(new FileWriter(Properties.home+sep+"WSE"+sep+"logfile.txt"));

		} catch (IOException e1) {
			logger.fatal("This is what went wrong when creating the index over all newspapers and files "+e1);
		}


		for (String  year : filesEachYear.keySet()) {
			// Only keys starting with 1 or 2 become years to process; any other text cut from a
			// file name is left out.
			if (year.startsWith("1") || (year.startsWith("2"))) {
				sortedFiles.add(year);
			}
		}
		System.out.println("\t"+filesEachYear.keySet().size());
		int count = 0;
		for (String  year : sortedFiles) {
			HashSet<File> files = filesEachYear.get(year);
			logger.info(year+"\t"+files.size());
			count += (files.size());
		}
		logger.info("total amount of files "+count);

	}	



}
