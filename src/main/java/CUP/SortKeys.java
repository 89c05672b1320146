package CUP;

import util.Stopwatch;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

/**
 * Static class of methods required for sorting Clusters and collections of Clusters.
 * Methods are organized ABSTRACTLY for a non-specified list of clustering elements and comparators.
 */
public class SortKeys {

	public static Set<Integer> sortIntSet(Set<Integer> keySet){
		TreeSet<Integer> keySetSorted = new TreeSet<Integer>();
		keySetSorted.addAll(keySet);
		return keySetSorted;
	}
	
	public static Set<String> sortStringSet(Set<String> keySet){
		TreeSet<String> keySetSorted = new TreeSet<String>();
		keySetSorted.addAll(keySet);
		return keySetSorted;
	}
	
	/**
	 * Sorts in place, and the returned list is the argument itself.
	 */
	public static List<Integer> sortIntList(List<Integer> list) {
		Collections.sort(list);
		return list;
	}

	/**
	 * 
	 * Sort they keyset of units and return a sorted arraylist
	 * @param keySet
	 * @return a list of sorted units
	 */
	public static List<Unit> sortUnitSet(Set<Unit> keySet){
		List<Unit> keySetSorted = new ArrayList<Unit>(keySet.size());
		keySetSorted.addAll(keySet);
		
		// Uses Unit's natural ordering.
		Collections.sort(keySetSorted);
		return keySetSorted;
	}
	
	/**
	 * 
	 * ArrayList variation
	 * Flatten a Collection of unit ArrayLists and return the units sorted by the comparator
	 * @param keySet
	 * @return a list of sorted units
	 */
	public static List<Unit> sortUnitCollection(Collection<ArrayList<Unit>> keySet, Comparator<Unit> comp) {
		List<Unit> keySetSorted = new ArrayList<Unit>(keySet.size());
		for(ArrayList<Unit> units : keySet){
			for(Unit u : units){
				keySetSorted.add(u);
			}
		}
		
		Collections.sort(keySetSorted, comp);
		return keySetSorted;
	}
	
	/**
	 * 
	 * Sort the list of units and return it
	 * @param ulist
	 * @return an list of sorted objects
	 */
	public static List<Unit> sortUnitList(List<Unit> ulist, Comparator<Unit> comp){
		// Sorts in place, and the returned list is the argument itself.
		Collections.sort(ulist, comp);
		return ulist;
	}

	/**
	 * Get cluster set and sort... return arraylist
	 * @param hashSet
	 * @return
	 */
	public static List<Unit> sortSetClusters(HashSet<Unit> hashSet) {
		List<Unit>  clusterSetSort = new ArrayList<Unit>(hashSet);
		Collections.sort(clusterSetSort, new ClusterComparatorNoTerms());
		return clusterSetSort;
	}
	
	
	/**
	 * Extract units
	 * @param hashSet
	 * @param comp
	 * @return list of units sorted by first date
	 */
	public static List<Unit> sortUnits(HashSet<Unit> hashSet, UnitComparatorFirstDate comp) {
		List<Unit>  units = new ArrayList<Unit>(hashSet);
		Collections.sort(units, new UnitComparatorFirstDate());
		return units;
	}
	
	/**
	 * Extract Paths
	 * @param paths
	 * @return paths sorted according to length
	 */
	public static List<Path> sortPathSet(Set<Path> paths) {
		List<Path> pathsSorted = new ArrayList<Path>(paths.size());
		pathsSorted.addAll(paths);
		
		// Path order puts the longest paths first.
		Collections.sort(pathsSorted);
		return pathsSorted;
	}
	
	/**
	 * Returns the argument itself when it has k or fewer units. Otherwise returns a new set with
	 * the first k units in Unit natural order; k of 0 or less then gives an empty set. Timing is
	 * printed only on the sorting path.
	 */
	public static Set<Unit> extractTopK(Set<Unit> mapping, int k){
		Stopwatch s = new Stopwatch();
		s.start();
		if(mapping.size()<=k)
			return mapping;
		List<Unit> map = SortKeys.sortUnitSet(mapping);
		Set<Unit> topUnits = new HashSet<Unit>();
		Iterator<Unit> it = map.iterator();
		for(int i=1;i<=k;i++){
			topUnits.add(it.next());
		}
		s.stop();
		// Skips the message when the stopwatch reports 0 milliseconds.
		if(s.getElapsedTime()>0){ // only print if thare are evalauable stats to report
			System.out.println("\telapsed time in milliseconds for repopulating evopaths: " +s.getElapsedTime());
		}
		return topUnits;
	}
	
	
}
