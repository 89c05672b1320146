/*
 * Computes each node's local clustering coefficient in a co-occurrence graph read from a file. It
 * writes one term-tab-value line per node. main loads the matrix, calculateCurvature walks the
 * matrix index, and printLocalCurvature writes the resulting map to curv_location.
 */
package util;

import CoOccurrence.CoOccurrenceMatrix;
import CoOccurrence.CoOccurrence_2;
import CoOccurrence.Dictionary;
import CoOccurrence.FactoryforMatrixSWsynonyms;

import Settings.Properties;

import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

import org.apache.log4j.Logger;

public class CalcLocalCurv {
	private static CoOccurrenceMatrix coMa = new CoOccurrenceMatrix(new Dictionary());
	static Logger log;
	private static String graph_location;
	private static String curv_location;

	public static void main(String[] Args) {
		log = Logger.getLogger(CalcLocalCurv.class);
		// The last argument is always the output path, and args[0] is the graph only when two or
		// more are given, otherwise Properties.graph is used; with no arguments, Args[Args.length
		// - 1] throws.
		graph_location = Args.length > 1 ? Args[0] : Properties.graph;
		curv_location = Args[Args.length - 1];
		try {
			coMa = FactoryforMatrixSWsynonyms.createMatrixFromFile(new FileReader(graph_location), new Dictionary());
			log.info(coMa);
			printLocalCurvature(calculateCurvature(coMa));
		} catch (FileNotFoundException e) {
			log.info(e);
		} catch (IOException e) {
			log.info(e);
		}
	}

	public static HashMap<Term, Double> calculateCurvature(CoOccurrenceMatrix coMa) {
		HashSet<Term> nodes = new HashSet<Term>();
		nodes.addAll(coMa.getIndex().keySet());
		HashMap<Term, Double> localCurv = new HashMap<Term, Double>();
		double countTri = 0;
		ArrayList<CoOccurrence_2> cosB;
		ArrayList<CoOccurrence_2> cosC;
		ArrayList<CoOccurrence_2> cosA;
		for (Term nodeA : nodes) {
			// cosB has co-occurrences of node A
			cosB = coMa.getIndex().get(nodeA);							
			// For each edge A–B and each edge B–C with C not A, an edge of C whose other end is A
			// closes a triangle; each triangle is found twice, once through B and once through C.
			for (CoOccurrence_2 coB : cosB) {
				Term nodeB = new Term();
				Term nodeC = new Term();
				if (coB.getFirst().equals(nodeA)) {
					nodeB = coB.getSecond();
				} else if (coB.getSecond().equals(nodeA)) {
					nodeB = coB.getFirst();
				}
				// cosC has co-occurrences of node B
				cosC = coMa.getIndex().get(nodeB);								
				for (CoOccurrence_2 coC : cosC) {
					if (coC.getFirst().equals(nodeB)
							&& !coC.getSecond().equals(nodeA)) {
						nodeC = coC.getSecond();
					} else if (coC.getSecond().equals(nodeB)
							&& !coC.getFirst().equals(nodeA)) {
						nodeC = coC.getFirst();
					}
					// cosA has co-occurrences of node C
					if (nodeC.getTerm() != null) {
						cosA = coMa.getIndex().get(nodeC);
						for (CoOccurrence_2 coA : cosA) {
							if (coA.getFirst().equals(nodeA)
									&& !coA.getSecond().equals(nodeB)) {
								countTri++;
							} else if (coA.getSecond().equals(nodeA)
									&& !coA.getFirst().equals(nodeB)) {
								countTri++;
							}
						}
					}
					// Reset so that an edge of B leading back to A leaves C unset and is skipped,
					// instead of reusing the previous C.
					nodeC = new Term();
				}
			}
			// The double count 2T over k(k-1) gives the coefficient, so neighbours B, C and D with
			// only B–C linked give 2/(3·2) ≈ 0.33. A zero count skips the division, which avoids
			// 0/0 NaN for a node with one neighbour.
			if (countTri == 0) {
				localCurv.put(nodeA, 0.0);
			} else {
				localCurv.put(nodeA, countTri / (cosB.size() * (cosB.size() - 1)));
			}
			// The count is per node, so it is cleared before the next node.
			countTri = 0;
		
		}
		return localCurv;
	}
	
	private static void printLocalCurvature(HashMap<Term, Double> localCurv) {
		try {
			PrintWriter curv_file  = new PrintWriter(new FileWriter(curv_location));
			for (Term t : localCurv.keySet()) {
				curv_file.println(t + "\t" + localCurv.get(t));
			}
			curv_file.close();
		} catch (IOException e) {
			log.info(e);
		}
		
	}

}
