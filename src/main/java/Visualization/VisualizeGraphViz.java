package Visualization;

import CoOccurrence.CoOccurrenceMatrix;
import CoOccurrence.CoOccurrence_2;

import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

import util.Term;

/**
 * Writes a co-occurrence graph as an undirected GraphViz DOT file: one node per term labelled with
 * the term and its value, one edge per pair labelled with its frequency, seed terms filled.
 */
public class VisualizeGraphViz {

	public static void create(CoOccurrenceMatrix graph, HashMap<Term, Double> values, String dotPath,
			ArrayList<String> seeds) throws IOException {
		PrintWriter out = new PrintWriter(new FileWriter(dotPath));
		out.println("graph " + quote(graph.getPeriod() == null ? "G" : graph.getPeriod()) + " {");
		ArrayList<String> terms = new ArrayList<String>();
		for (Term t : graph.getIndex().keySet())
			terms.add(t.toString());
		Collections.sort(terms);
		for (String t : terms) {
			String node = "  " + quote(t) + " [label=" + quote(t + "\\n" + values.get(new Term(t)));
			if (seeds != null && seeds.contains(t))
				node += ", style=filled, fillcolor=lightblue";
			out.println(node + "];");
		}
		for (CoOccurrence_2 co : CoOccurrenceMatrix.sortCoOccrCollection(graph.keySet(), graph.new CoOccComparatorFrq()))
			out.println("  " + quote(co.getFirst().toString()) + " -- " + quote(co.getSecond().toString())
					+ " [label=" + quote(co.getFrequency() + "") + "];");
		out.println("}");
		out.close();
	}

	private static String quote(String s) {
		return "\"" + s.replace("\"", "\\\"") + "\"";
	}
}
