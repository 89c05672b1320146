package util;

import java.util.ArrayList;
import java.util.HashMap;

public class BuildUnit {
	// Builds a unit centroid line: time, NR, then each frequent term
	// followed by its normalized frequency, all tab separated
	public static String returnCentroid(ArrayList<Cluster> internal_clusters){
		// An empty cluster list throws; the unit takes the first cluster's time.
		String time = internal_clusters.get(0).getTime();
		String unit_string = time + "\tNR\t";
		HashMap<Term, Double> term_curv = new HashMap<Term, Double>();
		HashMap<Term, Double> term_freq = new HashMap<Term, Double>();
		for (Cluster c : internal_clusters){
			HashMap<Term, Double> termSet = c.getTermset();
			for (Term t: termSet.keySet()){
				Double curv = termSet.get(t);
				// Sums curvature per term and counts how many clusters contain it.
				Double tot_curv = term_curv.put(t, curv);
				if (tot_curv != null){
					term_curv.put(t, tot_curv + curv );
				}
				Double tot_freq = term_freq.put(t, 1d);
				if (tot_freq != null){
					term_freq.put(t, tot_freq  + 1d );
				}
			}
		}
		Normalize.hashmap(term_curv, internal_clusters.size());
		Normalize.hashmap(term_freq, internal_clusters.size());
		for (Term t : term_curv.keySet()){
			Double curv = term_curv.get(t) ;
			Double freq = term_freq.get(t) ;
			// A term is kept if either value is at least 0.6 or both are at least 0.4: 0.5 and 0.5
			// passes, 0.5 and 0.3 does not. Only the frequency is written.
			if (curv >= 0.6|| freq >= 0.6 ||(curv >= 0.4 && freq >= 0.4 ) ){
				unit_string += t.getTerm() + "\t" + freq  + "\t";
			}
		}	
		return unit_string;
	}
	// Builds a unit whose only internal cluster is made from the same line
	public static Unit build(String cluster_line){ 
		ArrayList<Cluster> ar = new ArrayList<Cluster>();
		// The outer unit and its only internal cluster are two separate objects built from the
		// same line.
		Unit u = new Unit(cluster_line, "");
		ar.add(new Unit(cluster_line, ""));
		u.setInternalClusters(ar);
		return u;
	}
}
