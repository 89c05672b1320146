/*
 * Maps string keys to sets of clusters and can list its keys in sorted order.
 */
package util;

import java.util.HashMap;
import java.util.Set;
import java.util.TreeSet;

public class ClusterMap extends HashMap<String,Set<Cluster>>{
	private static final long serialVersionUID = 1L;
    public ClusterMap () {
       new HashMap<String, Object>();
    }

 
   public Set<String> sortedKeySet(){
        // With one key or none, the live key view is returned instead of a sorted copy.
        if (keySet().size()>1) {
            Set<String> sortedKeys = new TreeSet<String>();
            sortedKeys.addAll(this.keySet());
            return sortedKeys;
        }else{
            return this.keySet();
        }
    }
   
   
}
