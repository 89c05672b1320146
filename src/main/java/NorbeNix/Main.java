/*
 * Drives a batch run over every query term read from a list file and every year from 1785 to 2007
 * except 1986. For each pair it derives the file paths, builds a co-occurrence graph if one is
 * missing, and clusters that graph with an external perl script unless the cluster output already
 * exists. The static fields are shared state: makeassignments fills the path fields and the text
 * file f from Properties, and createMatrix reads them, so it must run after makeassignments for
 * the same query and year. createMatrix also compiles the two regex fields that getText uses to
 * pick sentences from a corpus reader's output.
 */
package NorbeNix;

import CoOccurrence.CoOccurrenceMatrix;

import Settings.Properties;
import T2T.CreateCooccurrenceGraph;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.util.HashSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.log4j.Logger;

/**
 * 
 * Builds a co-occurrence graph for each query term and year and clusters it
 * with an external perl script.
 *
 */
public class Main {

	/**
	 * Separator used to join every path built in this class.
	 */
	private static String sep = "/";

	private static String np;
	private static String query;
	private static String year;
	private static String dictionary;
	private static String graphs;
	private static String cleaned;
	private static String text;
	private static String home;
	private static String graph_name;
	private static String stopwords;
	private static String dataSet;
	private static String clusters;
	private static File f;

	/**
	 * Matches a line holding any query term; compiled by createMatrix and read by getText, as is
	 * pat_all, which needs all terms.
	 */
	private static Pattern pat;
	private static Pattern pat_all;

	private static Logger log = Logger.getLogger(Main.class);

	/**
	 * Passed to createMatrix as its rebuild flag; while false, an existing graph file is reused.
	 */
	private static boolean createNewMatrix = false;

	public Main() {

	}

	/**
	 * The first argument names the query list file and is read without a length check, so running
	 * with no arguments throws.
	 */
	public static void main(String[] args) {
		HashSet<String> queryTerms = getQueryTerms(args[0]);
		for (String q : queryTerms) {
			Properties.query = q;
			// Query and year go into Properties first because makeassignments reads them from
			// there.
			for(int i = 1785; i<=2007; i++){
				if (i == 1986) continue;
				Properties.year = "" + i;
				Properties.year_int = i;

				makeassignments(args);
				// The returned matrix is discarded; the results of each pass are the graph and
				// cluster files on disk.
				createMatrix(Properties.query,new CoOccurrenceMatrix(null),createNewMatrix);
			}
		}
	}

	/**
	 * Returns the matrix argument unchanged; I/O errors and an interrupted wait are logged, not
	 * thrown.
	 */
	private static CoOccurrenceMatrix createMatrix(String query, CoOccurrenceMatrix matrix, boolean createNewGraph) {

		String pattern = "";
		String pattern_all = "";
		// Example: query "a-b" gives pattern "\ba|\bb\b" and pattern_all "\b(a)\b.+\b(b)\b".
		// Trimming drops the trailing "|" and the trailing ".+", so pattern_all needs every term
		// on one line, in query order.
		for (String qT : query.split("-")) {
			pattern = pattern + "\\b" + qT + "|";
			pattern_all = pattern_all + "\\b(" + qT + ")\\b.+";
		}
		pattern = pattern.substring(0, pattern.length() - 1) + "\\b";
		pattern_all = pattern_all.substring(0, pattern_all.length() - 2);

		pat_all = Pattern.compile(pattern_all);

		pat = Pattern.compile(pattern);

		// f is set by makeassignments; without that call it is null and this line throws.
		boolean empty = (f.length() == 0);

		File d = null;

		d = new File(dictionary	+ sep 
				+ "dict_" + query + "." + year
				+ "_Lingua_NP_v3.txt");

		final File graph = new File(graphs+ sep + graph_name);
		try {

			// build the graph if it is missing or a rebuild is requested
			if (!graph.exists() || createNewGraph) {

				// Only the first four slots are filled: the cleaned directory, the dictionary
				// file, the filter setting and the target graph path.
				String[] commands = new String[6];
				commands[0] = cleaned;
				commands[1] = d.getPath();
				commands[2] = "" + Properties.filter;
				commands[3] = graphs + sep + graph_name;

				log.fatal("I am creating matrix to graph : " + graphs + sep + graph_name + "\n"+ cleaned );

				CreateCooccurrenceGraph.main(commands);
			}


			// Clustering is skipped only when this file with the 0.3 suffix exists, while the
			// script is handed a different path ending in "_" as its output argument.
			File cluster = new File(Properties.clusters + sep + query + sep + "clusters_"+query +year + "_.0.3.txt");
			log.fatal(cluster);

			if (!cluster.exists()) {
				cluster = new File(Properties.clusters + sep + query + sep + "clusters_"+query +year + "_");

				new File(Properties.clusters + sep + query).mkdirs();
				log.info("time perl curvature_clusteringv0.2.pl BG "+ graphs + sep +graph_name + " " +
						cluster.getPath()+ " " +
						home + sep+"statistics" + sep
						+ "stats_" +query+ " " +
						"F:/home/researcher/WordSenseEvo/stopwords.txt"
						+ " " +
						query.replaceAll("-", "_")
						+ " " 
						+ "0.3 0.5");
				// The query reaches the script with hyphens turned into underscores, after the
				// graph path, output prefix, statistics file and stopword file.
				ProcessBuilder proc = new ProcessBuilder("perl","curvature_clusteringv0.2.pl","BG",
						graphs + sep +graph_name, 
						cluster.getPath(),
						home + sep+"statistics" + sep + "stats_" +query,
						"F:/home/researcher/WordSenseEvo/stopwords.txt",
						query.replaceAll("-", "_"),
						"0.3","0.5");
				Process p = proc.start();

				BufferedReader br = new BufferedReader(
						new InputStreamReader(p.getInputStream()));
				String line = null;
				// Stdout is echoed until the script closes it, so the pipe does not fill and block
				// the script; waitFor then blocks until the script exits.
				while ((line = br.readLine()) != null) {
					System.out.println(line);
				}
				if(p.waitFor() == 0)
					p.destroy();
				br.close();
			} else {
				log.info("found cluster: " + cluster);
			}

		} catch (IOException e) {
			log.fatal("Could not create cluster " + e );
			e.printStackTrace();
		} catch (InterruptedException e) {
			log.fatal("Could not cluster graph " +e );
		}
		return matrix;
	}

	/**
	 * Runs a shell script with the query and the current year and logs each line it prints;
	 * failures to start or wait are logged and otherwise ignored.
	 */
	private static void getDict(String query) {


		log.info("I am getting dict for query: " + query + " to " + dictionary);

		ProcessBuilder proc = new ProcessBuilder("sh","createDict.sh",query,year);

		log.info(proc.command());
		try {
			Process p = proc.start();
			BufferedReader br = new BufferedReader(new InputStreamReader(
					p.getInputStream()));
			String line = null;
			while ((line = br.readLine()) != null) {
				log.fatal(line);
			}
			if(p.waitFor() == 0)
				p.destroy();
		} catch (IOException e) {
			log.info("could not execute command 1 getText" + e);
		} catch (InterruptedException e) {
			log.info("could not execute command 2 getText" + e);
		}

	}

	/**
	 * Each line becomes one term, so duplicate lines collapse and iteration follows the HashSet,
	 * not the file order. If the file cannot be opened or read, the set comes back empty or
	 * holding only the lines read so far.
	 */
	private static HashSet<String> getQueryTerms(String queryList) {

		HashSet<String> queryTerms = new HashSet<String>();
		try {
			BufferedReader file = new BufferedReader(new FileReader(queryList));
			String queryTerm = "";
			while ((queryTerm = file.readLine()) != null) {
				queryTerms.add(queryTerm);
			}
			file.close();
		} catch (FileNotFoundException e) {
			log.fatal("Could not read in Query Terms from "+Properties.queryList);
			e.printStackTrace();
		} catch (IOException e) {
			log.fatal("Could not read in Query Terms from "+Properties.queryList);
			e.printStackTrace();
		}
		return queryTerms;
	}

	private static void getText(String query) {
		query = query.replaceAll(" ", "-");
		log.debug("I am getting text for query: " + query + " to " + f);
		try {
			PrintWriter out = new PrintWriter(new FileWriter(text + sep + "textOn" + query + "_" + year+".xml"));
			ProcessBuilder proc;
			// Years from 1986 on are read by one corpus reader jar and directory, earlier years by
			// another.
			if(Properties.year_int>=1986){
				proc = new ProcessBuilder(
						"java",
						"-jar",
						"-Xms1G",
						"NYTreader-outputinStdoutv.12.jar", "/media/fs/data/nyt_corpus/data" + sep + year);
				log.info("/media/fs/data/nyt_corpus/data");
			} else {
				proc = new ProcessBuilder(
						"java",
						"-jar",
						"-Xms3G",
						"F:/home/researcher/WordSenseEvo/code/ReadCorrectedTimes.jar", "/home/researcher/cluster_backup/cluster_backup/cleaned" + sep + year);
				log.info("/home/researcher/cluster_backup/cluster_backup/cleaned");
			}
			// Stderr is merged into stdout, so the reader's error messages are tested against the
			// patterns too.
			proc.redirectErrorStream(true);
			Process p = proc.start();
			Matcher m;
			int counter = 0;
			BufferedReader br = new BufferedReader(new InputStreamReader(
					p.getInputStream()));
			String line = null;

			// first, get sentences that contain at least one of the terms in the query
			while (((line = br.readLine()) != null) && (counter < 10000)) {
				m = pat.matcher(line);
				if (m.find()) {
					out.println(line);
					counter++;
				}
				out.flush();
			}

			// now, get more sentences that contain all terms in the query
			while (((line = br.readLine()) != null) && (counter < 10500)) {
				m = pat_all.matcher(line);
				if (m.find()) {
					out.println(line);
					counter++;
				}
				out.flush();
			}

			out.close();
			br.close();
		} catch (IOException e) {
			log.fatal("could not get the text for " + query + " " + e);
		}
	}

	/**
	 * Every path field is rebuilt from Properties on each call, so the query and year suffixes
	 * appended below do not pile up across years. Without arguments, one path segment is replaced
	 * by a drive prefix and a different stopword file is used.
	 */
	private static void makeassignments(String[] args) {
		if (args.length > 0) {
			query = Properties.query;
			year = Properties.year;
			stopwords = "F:/home/researcher/WordSenseEvo/stopwords.txt";
			home = new String("F:/home/researcher/WordSenseEvo");
			text = new String(Properties.output);
			graphs = new String(Properties.graph);
			clusters = new String(Properties.clusters);
		} else {

			home = new String("F:/home/researcher/WordSenseEvo");
			home = home.replace((sep + "slow/researcher"), "I:");

			text = new String(Properties.output);
			text = text.replace((sep + "slow/researcher"), "I:");

			graphs = new String(Properties.graph);
			graphs = graphs.replace((sep + "slow/researcher"), "I:");

			clusters = new String(Properties.clusters);
			clusters = clusters.replace((sep + "slow/researcher"), "I:");

			query = Properties.query;
			year = Properties.year;
			stopwords = "C:/Users/researcher/workspace/FindIndirectSynonyms/text/stopwords.txt";
		}

		// Spaces become hyphens so a multi-word query forms a single path component.
		query = query.replaceAll(" ", "-");

		np = "3";

		text = text + sep + query + sep + year;

		File file = new File(text);
		file.mkdirs();

		cleaned = new String(Properties.cleaned);

		// Example: base C, query a-b and year 1900 give C/a-b/1900 and a dictionary directory of
		// C/a-b/1900/dictionary.
		cleaned = cleaned + sep + query + sep + year;
		dictionary = cleaned + sep + "dictionary";
		file = new File(dictionary);
		file.mkdirs();

		graphs = graphs + sep + query;
		file = new File(graphs);
		file.mkdirs();

		clusters = clusters + sep + query;
		file = new File(graphs);
		file.mkdirs();

		f = new File(text + sep + "textOn" + query + "_" + year+".xml");

		try {
			// createNewFile leaves an existing file untouched, so text kept from an earlier run
			// survives.
			f.createNewFile();
		} catch (IOException e) {
			log.fatal("cannot create new file " + f + "\n" + e);
		}

		// The graph name puts query.year between two configured parts.
		graph_name = Properties.graphN1 + query + "." + year + Properties.graphN2;
	
		log.info(text);
		log.info(cleaned);
		log.info(dictionary);
		log.info(query);

	}

}
