/*
 * Static helpers that sort sets, lists and collections of integers, strings, units and paths. The
 * set and collection helpers copy into a new TreeSet or ArrayList and leave the input unchanged,
 * while sortIntList and sortUnitList sort the caller's list in place and return that same list.
 * extractTopK picks the first k units of the natural ordering and prints how long it took.
 */
package util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

public class SortKeys {

    /**
     * Sorted ascending by natural ordering; a null element makes TreeSet throw
     * NullPointerException.
     */
    public static Set<Integer> sortIntSet(Set<Integer> keySet) {
        TreeSet<Integer> keySetSorted = new TreeSet<>();
        keySetSorted.addAll(keySet);
        return keySetSorted;
    }

    public static Set<String> sortStringSet(Set<String> keySet) {
        TreeSet<String> keySetSorted = new TreeSet<>();
        keySetSorted.addAll(keySet);
        return keySetSorted;
    }

    public static List<Integer> sortIntList(List<Integer> keySet) {
        Collections.sort(keySet);
        return keySet;
    }

    public static List<Unit> sortUnitSet(Set<Unit> keySet) {
        List<Unit> keySetSorted = new ArrayList<>(keySet.size());
        keySetSorted.addAll(keySet);
        Collections.sort(keySetSorted);
        return keySetSorted;
    }

    /**
     * All inner lists are flattened into one list before sorting, so a unit that appears in
     * several lists stays in the result as repeats.
     */
    public static List<Unit> sortUnitCollection(Collection<ArrayList<Unit>> keySet, Comparator<Unit> comp) {
        List<Unit> keySetSorted = new ArrayList<>(keySet.size());
        for (ArrayList<Unit> units : keySet) {
            for (Unit u : units) {
                keySetSorted.add(u);
            }
        }
        Collections.sort(keySetSorted, comp);
        return keySetSorted;
    }

    public static List<Unit> sortUnitList(List<Unit> ulist, Comparator<Unit> comp) {
        Collections.sort(ulist, comp);
        return ulist;
    }

    public static List<Unit> sortSetClusters(HashSet<Unit> hashSet) {
        List<Unit> clusterSetSort = new ArrayList(hashSet);
        Collections.sort(clusterSetSort, new ClusterComparatorNoTerms());
        return clusterSetSort;
    }

    public static List<Unit> sortUnits(HashSet<Unit> hashSet, UnitComparatorFirstDate unitComparatorFirstDate) {
        List<Unit> units = new ArrayList(hashSet);
        Collections.sort(units, new UnitComparatorFirstDate());
        return units;
    }

    public static List<Path> sortPathSet(Set<Path> paths) {
        List<Path> pathsSorted = new ArrayList<>(paths.size());
        pathsSorted.addAll(paths);
        Collections.sort(pathsSorted);
        return pathsSorted;
    }

    public static Set<Unit> extractTopK (Set<Unit> mapping, int k) {

        Stopwatch s = new Stopwatch();
        s.start();

        // When the set already has k or fewer units, the same set object is returned and the
        // stopwatch is never stopped or reported.
        if (mapping.size() <= k)
            return mapping;

        List<Unit> map = sortUnitSet(mapping);
        Set<Unit> topUnits = new HashSet<>();
        Iterator<Unit> it = map.iterator();
        // Example: 5 units and k = 3 give the first three in Unit's natural order; k of zero or
        // less gives a new empty set for a non-empty input.
        for (int i = 1; i <= k; i++) {
            topUnits.add(it.next());
        }

        s.stop();
        if (s.getElapsedTime() > 0)
            System.out.println("\telapsed time in milliseconds for repopulating evopaths: " + s.getElapsedTime());

        return topUnits;
    }
}
