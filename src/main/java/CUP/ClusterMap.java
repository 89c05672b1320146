package CUP;

import java.util.HashMap;
import java.util.Set;
import java.util.TreeSet;

/**
 * Class extending the HashMap to map to a set of Clusters
 */
public class ClusterMap extends HashMap<String,Set<Cluster>>{
	private static final long serialVersionUID = 1L;

	/**
	 * Constructor
	 */
	public ClusterMap(){
		new HashMap<String,Set<Cluster>>();
	}
	
	/**
	 * Sorting keys in their natural order
	 * @return sorted keys
	 */
	public Set<String> sortedKeySet(){
		// A sorted copy is made only for two or more keys. Otherwise the live key set view is
		// returned.
		if(keySet().size()>1){
			Set<String> sortedKeys = new TreeSet<String>();
			sortedKeys.addAll(keySet());
			return sortedKeys;
		}
		return keySet(); 
	}
	
	
}
