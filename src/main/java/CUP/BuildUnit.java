package CUP;

import java.util.ArrayList;

public class BuildUnit {
	// Builds a unit whose only internal cluster is made from the same line
	public static Unit build(String cluster_line, int maxTerms){ 
		ArrayList<Cluster> ar = new ArrayList<Cluster>();
		Unit u = new Unit(cluster_line, "", maxTerms);
		ar.add(new Unit(cluster_line, "", maxTerms));
		u.setInternalClusters(ar);
		return u;
	}
}
