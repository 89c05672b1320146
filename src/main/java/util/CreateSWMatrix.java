/*
 * Builds or loads a sliding-window co-occurrence graph for one query and year. main calls
 * makeassignments, which turns the arguments or the Properties defaults into paths and search
 * patterns held in static fields. createMatrix then either reads an existing graph file, or
 * extracts matching text lines, runs a Perl cleaning and dictionary script, builds the matrix and
 * writes it back. Since all state is static, one run's settings hold until the next
 * makeassignments call.
 */
package util;

import Calcs.createSlidingWindowGraphs;
import CoOccurrence.CoOccurrenceMatrix;
import CoOccurrence.FactoryforMatrixSWsynonyms;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.regex.Pattern;

import org.apache.log4j.Logger;

import settings.Properties;

public class CreateSWMatrix {
	private static String sep;
	private static String np;
	private static String query;
	private static String year;
	private static String dictionary; 
	private static String graphs; 
	private static String cleaned; 
	private static String text; 
	private static String synonyms; 
	private static String home; 
	private static String graph_name;
	private static String stopwords; 
	private static File f ;
	private static Pattern pat ;
	private static Pattern pat_all ;
	private static Logger log;
	private static boolean createNewMatrix;
	private static String clean_location;

	public CreateSWMatrix() {
	}

	public static void main(String[] args) {
		makeassignments(args);
		createMatrix(graph_name, null, createNewMatrix);
	}

	/**
	 * Overwrites f with every line, taken from the sorted files directly in dir, that the chosen
	 * pattern finds. The query's own text folder sits below dir as a subfolder, so getFnames
	 * leaves it and f out.
	 */
	private static void getText(String dir) {
		// A query of several terms takes the lines that hold all its terms.
		Pattern p = query.contains("-") ? pat_all : pat;
		log.debug("I am getting text for query: " + query + " from " + dir + " to " + f);
		try {
			PrintWriter out = new PrintWriter(new FileWriter(f));
			for (String name : getFnames(dir)) {
				BufferedReader br = new BufferedReader(new FileReader(dir + sep + name));
				String line;
				while ((line = br.readLine()) != null) {
					if (p.matcher(line).find()) {
						out.println(line);
					}
				}
				br.close();
			}
			out.close();
		} catch (IOException e) {
			log.fatal("could not get the text for " + query + " " + e);
		}
	}

	/**
	 * A missing or unreadable folder makes listFiles return null and so gives an empty list;
	 * sorting fixes the order in which text is copied.
	 */
	public static ArrayList<String> getFnames(String dir) {
		ArrayList<String> names = new ArrayList<String>();
		File[] files = new File(dir).listFiles();
		if (files != null) {
			for (File file : files) {
				if (file.isFile()) {
					names.add(file.getName());
				}
			}
		}
		Collections.sort(names);
		return names;
	}

	private static CoOccurrenceMatrix createMatrix(String graphName, CoOccurrenceMatrix m, boolean createCorpus) {
		File graph = new File(graphs + sep + graphName);
		try {
			// Unless a rebuild is forced, an existing graph file ends the work here; each later
			// stage is also skipped when its output already exists.
			if (graph.exists() && createCorpus != true) {
				log.debug("Graph already exists, I will read it in from file " + graph.getAbsolutePath());
				m = FactoryforMatrixSWsynonyms.createMatrixFromFile(new FileReader(graph), null);
			} else {
				// length() is 0 for a missing file too, so absent or empty text is extracted
				// again.
				if (createCorpus || f.length() == 0) {
					getText(Properties.text + sep + year);
				}
				File dict = new File(dictionary + sep + "dict_" + query + "." + year + "_Lingua_NP_v2.txt");
				if (createCorpus || !new File(clean_location).exists() || !dict.exists()) {
					ProcessBuilder proc = new ProcessBuilder("perl", "cleaningandExtrDictv.5withTT-NER-forSynonyms.pl",
							f.getPath(), cleaned, dictionary, query + "." + year, np, stopwords);
					Process p = proc.redirectErrorStream(true).start();
					// The script's merged output is read to the end before waitFor, so a full pipe
					// cannot stall the child process.
					BufferedReader br = new BufferedReader(new InputStreamReader(p.getInputStream()));
					String line;
					while ((line = br.readLine()) != null) {
						System.out.println(line);
					}
					p.waitFor();
				}
				String[] commands = { cleaned, dict.getPath(), graph.getPath(), Properties.window2 };
				log.debug("I am creating matrix to graph : " + graph);
				m = createSlidingWindowGraphs.mainSlidingWindow(commands);
				// The filter rises with the graph size as find.Main's.
				double filter = m.size() > 300000 ? 6.0 : m.size() > 100000 ? 4.0 : Properties.filter;
				m.writeMatrixForSynonyms(filter, new FileOutputStream(graph));
			}
		} catch (IOException e) {
			log.fatal("Could not create Matrix " + e);
		} catch (InterruptedException e) {
			log.fatal("Could not clean the text " + e);
		}
		// Stays as the passed m, which main passes as null, when an exception comes before any
		// assignment.
		return m;
	}

	private static void makeassignments(String[] args) {
		sep = "/";
		log = Logger.getLogger(CreateSWMatrix.class);
		if (args.length > 0) {
			// One to three arguments print the usage text and end the whole program with
			// System.exit.
			if (args.length < 4) {
				System.out
						.println("please input 'space separated query' 'year' 'windowsize' 'true/false-for always creating new graph'");
				System.exit(0);
			}
			query = args[0];
			year = args[1];
			Properties.window2 = args[2];
			createNewMatrix = Boolean.parseBoolean(args[3]);
		} else {
			query = Properties.query;
			year = Properties.year;
		}
		home = Properties.home;
		stopwords = Properties.stopwords;
		np = Properties.sizeOfNp;

		// "barack obama" gives pat "[Bb]arack|[Oo]bama" and pat_all "(?=.*[Bb]arack)(?=.*[Oo]bama)".
		String pattern = "";
		String all = "";
		for (String qT : query.split(" ")) {
			// An empty token, such as two spaces in a row produce, makes substring throw.
			String first = qT.substring(0, 1);
			String t = "[" + first.toUpperCase() + first.toLowerCase() + "]" + qT.substring(1);
			pattern = pattern + t + "|";
			all = all + "(?=.*" + t + ")";
		}
		// Drops the trailing "|" left by the loop.
		pat = Pattern.compile(pattern.substring(0, pattern.length() - 1));
		pat_all = Pattern.compile(all);

		// From here on the hyphenated query, such as "barack-obama", names every folder and file.
		query = query.replaceAll(" ", "-");
		text = Properties.text + sep + year + sep + query;
		new File(text).mkdirs();
		synonyms = Properties.synonyms + sep + query + sep + year;
		graphs = Properties.graphs + sep + query + sep + year;
		new File(graphs).mkdirs();
		cleaned = Properties.cleaned + sep + year + sep + query;
		dictionary = cleaned + sep + "dictionary";
		new File(dictionary).mkdirs();
		// createMatrix runs the cleaning script when this file or the dictionary is missing.
		clean_location = cleaned + sep + query + "." + year + ".txt";

		f = new File(text + sep + "textOn" + query + "_NYT" + year + ".txt");
		graph_name = Properties.graphN1 + query + "." + year + Properties.graphN2;
	}

}
