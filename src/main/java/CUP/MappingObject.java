package CUP;

import java.util.Set;
import java.util.TreeSet;

/**
 * Structure to store information about the similarity of cluster mappings.
 */
public class MappingObject{ // For a pair of files
	/**
	 * Set by callers. Nothing here derives it from the maps.
	 */
	public int nrMatches;
	public ClusterMap cluster_mapping;
	public UnitMap unit_mapping;

	/**
	 * Constructor
	 */
	public MappingObject(){
		// All three maps and the count start empty.
		nrMatches = 0;
		unit_mapping = new UnitMap();
		cluster_mapping =  new ClusterMap();
	}

	/**
	 * The unit mapping is kept by reference, and the cluster mapping starts empty.
	 */
	public MappingObject(int nrMatches, UnitMap mapping){
		this.nrMatches = nrMatches;
		this.unit_mapping = mapping;
		this.cluster_mapping =  new ClusterMap();
	}
	
	/**
	 * Leaves unit_mapping null, so getUMapping returns null for objects built this way.
	 */
	public MappingObject(int nrMatches, ClusterMap mapping){
		this.nrMatches = nrMatches;
		this.cluster_mapping = mapping;
	}
	
	/**
	 * @return the nrMatches
	 */
	public int getNrMatches() {
		return nrMatches;
	}

	/**
	 * @param nrMatches the nrMatches to set
	 */
	public void setNrMatches(int nrMatches) {
		this.nrMatches = nrMatches;
	}
	
	
	
	/**
	 * @return the mapping
	 */
	public ClusterMap getCMapping() {
		return cluster_mapping;
	}

	/**
	 * @param mapping the mapping to set
	 */
	public void setMapping(ClusterMap mapping) {
		this.cluster_mapping= mapping;
	}
	
	/**
	 * @return the mapping
	 */
	public UnitMap getUMapping() {
		return unit_mapping;
	}
	
	
	
	/**
	 * @param mapping the mapping to set
	 */
	public void setMapping(UnitMap mapping) {
		this.unit_mapping= mapping;
	}
	
	/**
	 * Returns the cluster mapping's keyset sorted if determined necessary.
	 * @return
	 */
	public Set<String> keySet(){
		if(cluster_mapping.keySet().size()>1){
			Set<String> sortedKeys = new TreeSet<String>();
			sortedKeys.addAll(cluster_mapping.keySet());
			return sortedKeys;
		}
		return cluster_mapping.keySet();
	}
	
	

	
}
