package CUP;

/**
 * A unit of clusters over time: a cluster whose internal clusters are the clusters it joins.
 */
public class Unit extends Cluster implements Comparable<Object> {

	public Unit(){
		// Empty Constructor
	}

	public Unit(String str, String time, int maxTerms) {
		super(str, time, maxTerms);
	}

	public Integer getLength(){
		return getInternalClusters().size();
	}

	/**
	 * Descending by number of internal clusters.
	 */
	public int compareTo(Object u) {
		return  ((Unit)u).getLength().compareTo(this.getLength());
	}
}
