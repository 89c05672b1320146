/*
 * mainSlidingWindow loads the dictionary, then readFolder walks the text folder recursively and
 * passes every line to addLine, which adds that line's pairs to the single matrix shared by the
 * whole walk. The matrix is returned without being written; the graph path is used only in the log
 * line.
 */
package Calcs;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.HashMap;
import java.util.HashSet;

import org.apache.log4j.Logger;

import util.CreateDictionary;
import util.Term;
import CoOccurrence.CoOccurrenceMatrix;
import CoOccurrence.CoOccurrence_2;
import CoOccurrence.Dictionary;

/**
 * Builds the co-occurrence graph of the dictionary terms over a folder of text, one sentence or
 * paragraph a line: two different terms less than the window apart co-occur once per line.
 */
public class createSlidingWindowGraphs {

	private static Logger log = Logger.getLogger(createSlidingWindowGraphs.class);

	/**
	 * a[0] text folder, a[1] dictionary file, a[2] graph path (written by the caller), a[3] window
	 * in tokens, a[4] optional minimum dictionary frequency.
	 */
	public static CoOccurrenceMatrix mainSlidingWindow(String[] a) {
		CoOccurrenceMatrix matrix = new CoOccurrenceMatrix(new Dictionary());
		int window = Integer.parseInt(a[3]);
		// A missing a[4] gives 0, so only terms with a negative dictionary value are filtered out.
		double minFreq = a.length > 4 ? Double.parseDouble(a[4]) : 0;
		HashMap<String, Double> dict = new HashMap<String, Double>();
		try {
			// If the read fails, the error is logged and dict stays empty, so no token passes
			// addLine and the matrix stays empty.
			dict = CreateDictionary.create(new FileReader(a[1]));
		} catch (IOException e) {
			log.fatal("Could not read the dictionary " + a[1] + " " + e);
		}
		readFolder(new File(a[0]), dict, minFreq, window, matrix);
		log.info("graph for " + a[2] + " has " + matrix.size() + " pairs");
		return matrix;
	}

	private static void readFolder(File dir, HashMap<String, Double> dict, double minFreq, int window, CoOccurrenceMatrix matrix) {
		// listFiles gives null when dir is not a readable folder; nothing is read then.
		File[] files = dir.listFiles();
		if (files == null)
			return;
		for (File file : files) {
			if (file.isDirectory()) {
				// A subfolder named dictionary is skipped at any depth; every other subfolder is
				// read.
				if (!file.getName().equals("dictionary"))
					readFolder(file, dict, minFreq, window, matrix);
				continue;
			}
			try {
				BufferedReader in = new BufferedReader(new FileReader(file));
				String line;
				while ((line = in.readLine()) != null)
					addLine(line, dict, minFreq, window, matrix);
				in.close();
			} catch (IOException e) {
				// A failing file is logged and the walk goes on with the next file.
				log.fatal("Could not read " + file + " " + e);
			}
		}
	}

	private static void addLine(String line, HashMap<String, Double> dict, double minFreq, int window, CoOccurrenceMatrix matrix) {
		// Trimming first stops leading spaces from producing an empty first token.
		String[] tokens = line.trim().split("\\s+");
		HashSet<CoOccurrence_2> seen = new HashSet<CoOccurrence_2>();
		for (int i = 0; i < tokens.length; i++) {
			// A token written as [[x]] is looked up as x.
			String t1 = tokens[i].replace("[[", "").replace("]]", "");
			if (!dict.containsKey(t1) || dict.get(t1) < minFreq)
				continue;
			// The test j - i < window means a window of 3 pairs token 0 with tokens 1 and 2 only.
			for (int j = i + 1; j < tokens.length && j - i < window; j++) {
				String t2 = tokens[j].replace("[[", "").replace("]]", "");
				if (t1.equals(t2) || !dict.containsKey(t2) || dict.get(t2) < minFreq)
					continue;
				CoOccurrence_2 co = new CoOccurrence_2(new Term(t1), new Term(t2), 1.0);
				// The pair's equality ignores order, so a pair counts once per line. For the line
				// "A B A" with window 3, (A,B) is added; the later (B,A) is a duplicate. The first
				// instance, carrying this line as its example, is the one sent to the matrix.
				if (seen.add(co)) {
					co.addExampleSentence(line);
					matrix.updateMatrix(co);
				}
			}
		}
	}
}
