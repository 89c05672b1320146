package CUP;

import java.util.Comparator;

public class UnitComparatorFirstDate implements Comparator<Unit> {
	
	public int compare(Unit a, Unit b) {
		Cluster firstA = a.getInternalClusters().get(0);
		Cluster firstB = b.getInternalClusters().get(0);
		
		Integer i = Integer.parseInt(firstA.getTime());
		Integer j = Integer.parseInt(firstB.getTime());
		
		// Keep the orders of equals units as is (output of the previous sort).
		return i.compareTo(j);
	}
}
