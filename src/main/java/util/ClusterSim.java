/*
 * Pairs a cluster with a similarity score, so that sorting a list of these puts the highest score
 * first.
 */
package util;

public class ClusterSim implements Comparable<Object>{
	private Cluster clust;
	private Double sim;

	public ClusterSim(Double sim, Cluster cluster) {
		this.sim = sim;
		clust = cluster;
	}
	
	/**
	 * A Unit is stored through its Cluster supertype.
	 */
	public ClusterSim(Double sim, Unit unit) {
		this.sim = sim;
		clust = unit;
	}
	
	public Double getSim() {
		return sim;
	}
	
	public void setSim(Double sim) {
		this.sim=sim;
	}

	public Cluster getClust() {
		return clust;
	}

	public void setClust(Cluster clust) {
		this.clust = clust;
	}

	@Override
	public int compareTo(Object o) {
		// Compares the other score to this one to give descending order; a null score throws.
		return ((ClusterSim)o).getSim().compareTo(getSim());
	}
	
	/**
	 * Overloads rather than overrides Object.equals, and needs both cluster and score equal.
	 */
	public boolean equals(ClusterSim clusterSim) {
		if (!clusterSim.getClust().equals(this.clust)) {
			return false;
		}
		if (!clusterSim.getSim().equals(this.sim)) {
			return false;
		}
		return true;
	}
	

	
	
}
