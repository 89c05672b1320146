package CurvatureCalculations;

import CoOccurrence.CoOccurrenceMatrix;
import CoOccurrence.CoOccurrence_2;

import java.util.HashMap;

import util.Term;

/**
 * Weighted form of util.CalcLocalCurv's local curvature: each pair of a node's edges counts with
 * the mean co-occurrence frequency of its two edges, and the node's value is the weight of the
 * pairs closing a triangle over the weight of all pairs, a value in [0, 1]. Example: A-B 2, A-C 4,
 * A-D 6 with only B-C linked give (2+4)/((2+4)+(2+6)+(4+6)) = 0.25.
 */
public class CalcWeightLoclCurv {

	public static HashMap<Term, Double> calculateInverseCurvature(CoOccurrenceMatrix coMa) {
		// each node's neighbours with the frequency of the edge to them
		HashMap<Term, HashMap<Term, Double>> neighbours = new HashMap<Term, HashMap<Term, Double>>();
		for (Term t : coMa.getIndex().keySet()) {
			HashMap<Term, Double> weights = new HashMap<Term, Double>();
			for (CoOccurrence_2 co : coMa.getIndex().get(t)) {
				Term other = co.getFirst().equals(t) ? co.getSecond() : co.getFirst();
				weights.put(other, co.getFrequency());
			}
			neighbours.put(t, weights);
		}
		HashMap<Term, Double> localCurv = new HashMap<Term, Double>();
		for (Term nodeA : neighbours.keySet()) {
			HashMap<Term, Double> edges = neighbours.get(nodeA);
			double tri = 0;
			double all = 0;
			for (Term nodeB : edges.keySet()) {
				for (Term nodeC : edges.keySet()) {
					if (nodeB.equals(nodeC))
						continue;
					double w = edges.get(nodeB) + edges.get(nodeC);
					all += w;
					if (neighbours.get(nodeB).containsKey(nodeC))
						tri += w;
				}
			}
			localCurv.put(nodeA, all == 0 ? 0.0 : tri / all);
		}
		return localCurv;
	}
}
