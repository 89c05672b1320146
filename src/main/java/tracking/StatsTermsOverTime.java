/*
 * Collects, for each tracked term, the cluster lines that contain it and its relative frequency in
 * each dictionary file, then writes both to one stats file. main must call makeassignments first,
 * because the readers depend on the term list and on the two maps it creates. Next, every cluster
 * file is scanned with readInClusters, followed by every dictionary file with readInDictionary.
 * The shared static maps clusters and frequencies gather the results. The output lists all cluster
 * lines term by term, then one line per term with its frequencies in the order the dictionary
 * files were read.
 */
package tracking;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

import org.apache.log4j.Logger;

import util.Cluster;
import util.ReadIn;

/**
 * Collects, for a set of terms, the cluster lines that contain them and their
 * normalized frequencies per dictionary file, and prints both to a stats file.
 */
public class StatsTermsOverTime {
	static final Logger log = Logger.getLogger(CreatingUnits.class);
	static int filter = 2;
	static String clusterlocation, dictionarylocation, clustcoeff, filename,
			outputlocation;
	static String sep = File.separator;
	static ArrayList<String> terms = new ArrayList<String>();
	static HashMap<String, ArrayList<Double>> frequencies;
	static HashMap<String, ArrayList<String>> clusters;

	public static void main(String[] args) throws IOException {
		makeassignments(args);
		// First get all clusters in all the files
		ArrayList<String> clusterFiles = ReadIn.Directory(clusterlocation,
				clustcoeff);
		for (String clusterfile : clusterFiles) {
			readInClusters(clusterfile);
		}
		ArrayList<String> dictionaryFiles = ReadIn.Directory(dictionarylocation,
				".txt");
		for (String dictionaryfile : dictionaryFiles) {
			readInDictionary(dictionaryfile);
		}

		// print the cluster lines of each term, then its frequencies over time

		try {
			PrintWriter outFile = new PrintWriter(new FileWriter(outputlocation + File.separator + "statsFile_terms.txt"));

			for (String term : terms) {
				// Every term already has a list from makeassignments, so no lookup here returns
				// null.
				ArrayList<String> cl = clusters.get(term);
				for (String c : cl)
					outFile.println(c);
			}
			for (String term : terms) {
				ArrayList<Double> fr = frequencies.get(term);
				outFile.print(term + " :\t");
				for (double f : fr)
					outFile.print(f + "\t");
				outFile.println();
			}
			outFile.close();
		} catch (Exception e) {
			log.fatal(e);
		}
	}

	private static void makeassignments(String[] args) {
		if (args.length > 0) {
			// With any arguments, at least five are needed; arguments from index 5 onward become
			// the tracked terms, and with exactly five none are tracked.
			if (args.length < 5) {
				System.out
						.println("not sufficient input, please provide cluster location, output location, filename, cluster coeff, and terms to track");
				System.exit(0);
			}
			clusterlocation = args[0];
			dictionarylocation = args[1];
			outputlocation = args[2];
			filename = args[3];
			clustcoeff = args[4];
			for (int i = 5; i < args.length; i++)
				terms.add(args[i]);
		} else {
			String sep = File.separator;
			clusterlocation = "C:\\Users\\user\\workspace\\LiwaWSDM\\data\\CIKM\\clusters";
			dictionarylocation = "C:\\Users\\user\\workspace\\LiwaWSDM\\data\\dictionaries";
			outputlocation = "data" + sep + "Mappings";
			clustcoeff = "0.3";
			filename = "statsFile.txt";
			terms.add("aeroplane");
			terms.add("airplane");

		}
		frequencies = new HashMap<String, ArrayList<Double>>();
		clusters = new HashMap<String, ArrayList<String>>();

		// Pre-creating an empty list per term is required: update and updateFreq add to whatever
		// list is already stored under the key.
		for (String term : terms) {
			frequencies.put(term, new ArrayList<Double>());
			clusters.put(term, new ArrayList<String>());
		}

	}

	public static HashSet<Cluster> readInClusters(String clusterFile)
			throws IOException {
		if (clusterFile == null || !clusterFile.contains(".txt"))
			return null;
		try {
			BufferedReader inFile = new BufferedReader(new FileReader(
					clusterlocation + File.separator + clusterFile));
			// skip the first line
			String line = inFile.readLine();
			// The first readLine result is discarded, so the header line is never matched.
			// Matching is by substring, and a line holding two terms is stored under both.
			while (line != null) {
				line = inFile.readLine();
				if (line == null)
					break;
				for (String term : terms) {
					if (line.contains(term)) {
						update(term, line);
					}

				}
			}
			inFile.close();
		} catch (FileNotFoundException e) {
			log.info(e);
		}
		return null;
	}

	/**
	 * Reset to 0.0 for every term at the start of each dictionary file, so values never carry over
	 * between files.
	 */
	static HashMap<String, Double> hasBeenSeen = new HashMap<String, Double>();

	public static HashSet<Cluster> readInDictionary(String dictionaryFile)
			throws IOException {
		if (dictionaryFile == null || !dictionaryFile.contains(".txt"))
			return null;
		Double norm = 0.0;
		for (String term : terms) {
			hasBeenSeen.put(term, 0.0);
		}
		try {
			BufferedReader inFile = new BufferedReader(new FileReader(
					dictionarylocation + File.separator + dictionaryFile));
			// skip the first line
			String line = inFile.readLine();
			while (line != null) {
				line = inFile.readLine();
				if (line == null)
					break;
				String[] l = line.split("\t");
				// Column 1 is parsed as a count and summed into norm over all lines. A term's
				// value is overwritten by each line whose column 0 contains it, so the last match
				// wins.
				Double d = Double.parseDouble(l[1]);
				// get the frequency norm
				norm = norm + d;
				for (String term : terms) {
					if (l[0].contains(term))
						hasBeenSeen.put(term, d);
				}
			}
			inFile.close();
			// update the frequency!!

			for (String term : terms) {
				// A term with count 5 in a file whose counts total 10 gets 5 / 10 = 0.5. If the
				// file is missing, the exception skips this loop and nothing is appended for that
				// file.
				if (hasBeenSeen.get(term).equals(0.0))
					updateFreq(term, 0.0);
				else
					updateFreq(term, hasBeenSeen.get(term) / norm);

			}
		} catch (FileNotFoundException e) {
			log.info(e);
		}
		return null;
	}

	private static void updateFreq(String term, Double freq) {
		// put hands back the previous list, which is extended and stored again, so values collect
		// in call order.
		ArrayList<Double> clust = frequencies.put(term, new ArrayList<Double>());
		clust.add(freq);
		frequencies.put(term, clust);

	}

	private static void update(String term, String line) {
		ArrayList<String> clust = clusters.put(term, new ArrayList<String>());
		clust.add(line);
		clusters.put(term, clust);
	}

}
