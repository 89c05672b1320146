/*
 * Builds a word co-occurrence graph for a query and a year, then filters it down to pairs tied to
 * the query terms. main calls makeassignments, createMatrix and filterMatrix in that order, and
 * they share state only through static fields. makeassignments fills in the paths and the term
 * list. createMatrix compiles the query pattern into pat, which getText and filterMatrix both
 * depend on. If no text excerpt or dictionary exists yet, it runs external java and perl processes
 * to make them, then reads or builds the graph. filterMatrix writes a filtered copy only when a
 * new graph was requested.
 */
package find;

import Calcs.createSlidingWindowGraphs;
import CoOccurrence.CoOccurrenceMatrix;
import CoOccurrence.CoOccurrence_2;
import CoOccurrence.FactoryforMatrixSWsynonyms;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.log4j.Logger;

import settings.Properties;

public class Main {

	/**
	 * Separator used to join every path built here, and also to form the prefix that the
	 * no-argument branch of makeassignments rewrites.
	 */
	private static String sep = "/";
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

	/**
	 * Query words split on spaces before query itself has its spaces turned into hyphens.
	 */
	private static String qTerms[];
	/**
	 * Text excerpt file, created empty by makeassignments if missing, so createMatrix tests its
	 * length rather than its existence.
	 */
	private static File f;
	private static CoOccurrenceMatrix co;
	/**
	 * Case-tolerant alternation of the query terms, compiled in createMatrix and later used by
	 * getText and filterMatrix.
	 */
	private static Pattern pat;

	private static Logger log = Logger.getLogger(Main.class);
	/**
	 * When true, the graph is rebuilt even if its file exists, and the filtered copy is produced;
	 * when false, filterMatrix returns the matrix untouched.
	 */
	private static boolean createNewMatrix;

	public static void main(String[] args) {

		// get arguments and make assignments
		makeassignments(args);

		// construct graph and store to file
		co = createMatrix(query, co, createNewMatrix);

		// filter the matrix
		co = filterMatrix(qTerms, co, createNewMatrix);

	}

	/**
	 * The configured threshold is replaced outright for large graphs. For example, 250000 entries
	 * gives 4.0 and 350000 gives 6.0, because the second check overrides the first.
	 */
	private static void printFiles(CoOccurrenceMatrix co, String location) {

		try {

			double filter = Properties.filter;
			System.out.println("GRAPH SIZE " + co.size());
			if (co.size() > 100000) {
				filter = 4.0;
			}

			if (co.size() > 300000) {
				filter = 6.0;
			}
			if (filter > Properties.filter) {
				log.debug("We increased the filter due to large graphs: " + filter + " " + location);
			}
			co.writeMatrixForSynonyms(filter, new FileOutputStream(location));
			log.debug(location);

		} catch (IOException e) {
			// The error is logged and not rethrown, so the caller carries on as if the file were
			// written.
			log.fatal("Could not print file " + location);
		}

	}

	// removes co-occurences such as obama-obamas and obama-barack-obama
	private static CoOccurrenceMatrix filterMatrix(String query_terms[], CoOccurrenceMatrix co, boolean createNewGraph) {
		// With createNewGraph false, the input is returned as is and no filtered file is written.
		if (createNewGraph == true) {
			CoOccurrenceMatrix co_filtered = new CoOccurrenceMatrix(null);
			boolean containsCapital = false;
			boolean atLeastTwoTerms = false;
			boolean foundTwoTerms = false;

			// Any term with an uppercase character makes the filter require capitals in both words
			// of a pair.
			for (String q : query_terms) {
				if (!q.equals(q.toLowerCase())) { // check if query contains
					// capitals
					containsCapital = true;
				}
			}

			// Only queries of three or more terms demand a second match; a two-term query needs
			// just one.
			if (query_terms.length > 2) { // if multi term query check so that
				// at least two terms appear
				// (doesn't work for two term queries though)
				atLeastTwoTerms = true;
			}

			for (CoOccurrence_2 c : co.sort()) { // we create a new graph to
				// filter out irrelevant co-occurences
				String fir = c.getFirst().toString();
				String sec = c.getSecond().toString();
				Matcher mfir = pat.matcher(fir);
				Matcher msec = pat.matcher(sec);
				Boolean found = false;
				// Skips pairs where one word contains the other, such as obama and obamas.
				if ((fir.contains(sec) != true) && (sec.contains(fir) != true)) {
					if (mfir.find()) {

						if (atLeastTwoTerms == true) {
							// This second find continues after the first match in the same word,
							// so with three or more terms the word must itself contain two query
							// matches.
							foundTwoTerms = mfir.find();
						}
						if ((atLeastTwoTerms == true && foundTwoTerms) || (atLeastTwoTerms == false)) { // at least two terms appear in a query with
							// more
							// than two terms, or only one term appear in two
							// term query
							if (containsCapital == true) {
								if (!fir.equals(fir.toLowerCase()) && !sec.equals(sec.toLowerCase())) { // if
									// capitals
									// appear
									co_filtered.put(c, co.get(c));
									// Marks the pair as kept so the check on the second word
									// cannot add it again.
									found = true;
								}
							} else {
								co_filtered.put(c, co.get(c));
								found = true;
							}
						}
					}

					if (msec.find()) {
						if (!found) {

							if (atLeastTwoTerms == true) {
								foundTwoTerms = msec.find();
							}
							if ((atLeastTwoTerms == true && foundTwoTerms) || (atLeastTwoTerms == false)) { // at
								// least
								// two terms
								// appear in
								// a query
								// with more
								// than two
								// terms, or
								// only one
								// term
								// appear in
								// two term
								// query
								if (containsCapital == true) {
									if (!fir.equals(fir.toLowerCase()) && !sec.equals(sec.toLowerCase())) { // if
										// capitals
										// appear
										co_filtered.put(c, co.get(c));
									}
								} else {
									co_filtered.put(c, co.get(c));
								}
							}
						}
					}
				}
			}
			// The filtered graph goes to the synonyms directory, while the unfiltered one stays
			// under graphs.
			printFiles(co_filtered, synonyms + sep + graph_name + "_filtered.txt");
			log.debug("I have filtered the graph " + synonyms + sep + graph_name + "_filtered.txt");
			return co_filtered;
		} else {
			return co;
		}
	}

	private static CoOccurrenceMatrix createMatrix(String query, CoOccurrenceMatrix matrix, boolean createNewGraph) {

		String pattern = "";
		// Each term gets its first letter matched in either case. For example, "barack obama"
		// gives "[Bb]arack|[Oo]bama" once the trailing bar is dropped.
		for (String qT : qTerms) {
			String first = qT.substring(0, 1);
			pattern = pattern + "[" + first.toUpperCase() + first.toLowerCase() + "]" + qT.substring(1) + "|";
		}
		pattern = pattern.substring(0, pattern.length() - 1);
		pat = Pattern.compile(pattern);

		// A zero-length file means the excerpt has not been fetched yet, so getText runs.
		boolean canRead = f.length() != 0;
		log.debug("\t we can read the file " + canRead + " " + f);
		if (!f.exists() || canRead != true) {
			getText(query);
		}

		// The presence of this file alone decides whether the perl step runs again.
		File d = new File(dictionary + sep + "dict_" + query + "." + year + "_Lingua_NP_v2.txt");
		if (!d.exists()) {
			log.debug("I am creating dictionary" + d);
			getDict(query);
		} else {
			log.debug("dictionary file already exists " + d);
		}

		File graph = new File(graphs + sep + graph_name);
		try {

			// An existing graph is reused only when a rebuild was not forced.
			if (graph.exists() && createNewGraph != true) {
				log.debug("Graph already exists, I will read it in from file " + graph.getAbsolutePath());
				FileReader reader = new FileReader(graph);
				matrix = FactoryforMatrixSWsynonyms.createMatrixFromFile(reader, null);

			} else {
				// Arguments for the sliding-window builder are the cleaned text directory, the
				// dictionary file, the output graph path and the window size.
				String[] commands = new String[4];
				commands[0] = cleaned;
				commands[1] = d.getPath();
				commands[2] = graphs + sep + graph_name;
				commands[3] = Properties.window2;
				log.debug("I am creating matrix to graph : " + graphs + sep + graph_name);
				matrix = createSlidingWindowGraphs.mainSlidingWindow(commands);
				// Writes to the same path that later runs read back when no rebuild is forced.
				printFiles(matrix, graphs + sep + graph_name);

			}

		} catch (IOException e) {
			// On failure, the matrix passed in is returned unchanged.
			log.fatal("Could not create Matrix " + e);
			e.printStackTrace();

		}
		return matrix;
	}

	private static void getText(String query) {

		// The hyphenated form matches the file name f that makeassignments built.
		query = query.replaceAll(" ", "-");
		log.debug("I am getting text for query: " + query + " to " + f);
		try {
			PrintWriter out = new PrintWriter(new FileWriter(text + sep + "textOn" + query + "_NYT" + year + ".txt"));
			ProcessBuilder proc = new ProcessBuilder("java", "-jar", "-Xms5G",
					"NYTreader-outputinStdoutv.12.jar", "/media/fs/data/nyt_corpus/data" + sep + year);
			Process p = proc.start();
			int counter = 0;
			BufferedReader br = new BufferedReader(new InputStreamReader(p.getInputStream()));
			String line = null;
			// Stops at the end of the process output or after 10000 matching lines, whichever
			// comes first; lines that do not match are not counted.
			while ((line = br.readLine()) != null && counter < 10000) {

				Matcher m = pat.matcher(line);

				if (m.find()) {
					out.println(line);
					counter++;
				}
				out.flush();
			}

			out.close();
		} catch (IOException e) {
			log.fatal("could not get the text for " + query + " " + e);
		}
	}

	private static void getDict(String query) {
		log.debug("I am getting dict for query: " + query + " to " + dictionary);
		ProcessBuilder proc = new ProcessBuilder("perl",
				"cleaningandExtrDictv.5withTT-NER-forSynonyms.pl", (text + sep + "textOn" + query + "_NYT" + year
						+ ".txt"), cleaned, dictionary, query + "." + year, np, stopwords);
		log.debug(proc.command());
		Process p;
		try {
			p = proc.start();

			BufferedReader br = new BufferedReader(new InputStreamReader(p.getInputStream()));

			String line;
			// Reads the script's output to its end, echoing it to the console, before waitFor is
			// called.
			while ((line = br.readLine()) != null) {
				System.out.println(line);
			}

			// destroy is called only after a zero exit status.
			if (p.waitFor() == 0) {
				p.destroy();
			}
		} catch (IOException e) {
			log.info("could not execute command 1 getText" + e);
		} catch (InterruptedException e) {
			log.info("could not execute command 2 getText" + e);
		}
	}

	private static void makeassignments(String[] args) {

		if (args.length > 0) {

			// Fewer than four arguments prints usage and exits with status 0; with no arguments,
			// defaults are used and each configured path has a fixed prefix rewritten to another
			// drive.
			if (args.length < 4) {
				System.out
						.println("please input 'space separated query' 'year' 'windowsize' 'true/false-for always creating new graph'");
				System.exit(0);
			}

			query = args[0];
			year = args[1];
			// The window size goes into shared Properties, where createMatrix reads it.
			Properties.window2 = args[2];
			// Anything other than "true", in any case, parses as false.
			createNewMatrix = Boolean.parseBoolean(args[3]);

			stopwords = "F:/home/jdoe/jcdl2012/stopwords.txt";
			home = new String("F:/slow/jdoe/CIKM2012/project");
			text = new String(Properties.text);
			synonyms = new String(Properties.synonyms);
			graphs = new String(Properties.graphs);
			cleaned = new String(Properties.cleaned);
		} else {
			home = new String("F:/slow/jdoe/CIKM2012/project");
			home = home.replace(sep + "slow/jdoe", "I:");
			text = new String(Properties.text);
			text = text.replace(sep + "slow/jdoe", "I:");
			synonyms = new String(Properties.synonyms);
			synonyms = synonyms.replace(sep + "slow/jdoe", "I:");
			graphs = new String(Properties.graphs);
			graphs = graphs.replace(sep + "slow/jdoe", "I:");
			cleaned = new String(Properties.cleaned);
			cleaned = cleaned.replace(sep + "slow/jdoe", "I:");

			query = "Barack_Obama";
			year = Properties.year;
			stopwords = "C:/Users/jdoe/workspace/FindIndirectSynonyms/text/stopwords.txt";
		}

		// For example, "barack obama" gives qTerms {"barack","obama"} and query "barack-obama".
		qTerms = query.split(" ");

		query = query.replaceAll(" ", "-");
		np = Properties.sizeOfNp;

		// text and cleaned are laid out as year/query, while synonyms and graphs are laid out as
		// query/year.
		text = text + sep + year + sep + query;
		File file = new File(text);
		file.mkdirs();

		synonyms = synonyms + sep + query + sep + year;
		file = new File(synonyms);
		file.mkdirs();

		graphs = graphs + sep + query + sep + year;
		file = new File(graphs);
		file.mkdirs();

		cleaned = cleaned + sep + year + sep + query;
		dictionary = cleaned + sep + "dictionary";
		file = new File(dictionary);
		file.mkdirs();

		f = new File(text + sep + "textOn" + query + "_NYT" + year + ".txt");
		try {
			// createNewFile leaves an existing file alone, so earlier fetched text survives across
			// runs.
			f.createNewFile();
		} catch (IOException e) {

			log.fatal("cannot create new file " + f + "\n" + e);
		}

		graph_name = Properties.graphN1 + query + "." + year + Properties.graphN2;
	}
}
