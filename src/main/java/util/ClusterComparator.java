package util;

import java.util.Comparator;

public class  ClusterComparator implements  Comparator<Cluster>{
  
    /**
     * Orders clusters by the numeric time of their first internal cluster. Ties return 0, so a
     * sort keeps clusters with the same first time in their given order.
     */
    public int compare(Cluster a, Cluster b) {
        Cluster firstA = a.getInternalClusters().get(0);
        Cluster firstB = b.getInternalClusters().get(0);
        Integer i = Integer.parseInt(firstA.getTime());
        Integer j = Integer.parseInt(firstB.getTime());
        // Sort based on timestamp
        return i.compareTo(j);
    }
}
