/*
 * Carries the result of a mapping pass: a match count together with the time-keyed map of chain
 * starts, for clusters or for units.
 */
package util;

import java.util.Set;
import java.util.TreeSet;

public class MappingObject {

	public int nrMatches;
	public ClusterMap cluster_mapping;
	public UnitMap unit_mapping;
	
	public MappingObject()
	{
		nrMatches = 0;
		unit_mapping = new UnitMap();
		cluster_mapping = new ClusterMap();
	}
	
	public MappingObject(int nrMatches, UnitMap mapping) {
		this.nrMatches = nrMatches;
		this.unit_mapping = mapping;
		this.cluster_mapping = new ClusterMap();
	}
	
	
	/**
	 * Leaves unit_mapping null, so getUMapping returns null for results built this way.
	 */
	public MappingObject(int nrMatches, ClusterMap mapping) {
		this.nrMatches = nrMatches;
		this.cluster_mapping = mapping;
	}

	public int getNrMatches() {
		return nrMatches;
	}

	public void setNrMatches(int nrMatches) {
		this.nrMatches = nrMatches;
	}

	public ClusterMap getCMapping() {
		return cluster_mapping;
	}

	public void setMapping(ClusterMap mapping) {
		this.cluster_mapping = mapping;
	}

	public UnitMap getUMapping() {
		return unit_mapping;
	}

	public void setMapping(UnitMap mapping) {
		this.unit_mapping = mapping;
	}

	/**
	 * Returns the cluster mapping's keyset sorted if determined necessary.
	 */
	public Set<String> keySet() {
		// With two or more keys a TreeSet copy gives string order, where "10" sorts before "9";
		// otherwise the map's own key set is returned.
		if (cluster_mapping.keySet().size() > 1){
			Set<String> sortedKeys = new TreeSet<String>();
			sortedKeys.addAll(cluster_mapping.keySet());
			return sortedKeys;
		}
		else {
			return cluster_mapping.keySet();
		}
	}
}
