/*
 * Links items across successive time steps by similarity, then walks those links into paths.
 * multipathClusters and multipathUnits record each match on both items through the best-match and
 * previous-match setters. They file items that have matches but no predecessor under their time,
 * as chain starts. multipathAllUnits runs multipathUnits over the time steps in ascending order
 * with one shared UnitMap. The find methods recurse along best matches to build paths, and
 * filter_sub_paths drops paths contained in others.
 */
package util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;
import java.util.TreeSet;

import org.apache.log4j.Logger;

public class Mapping {

	static final Logger log = Logger.getLogger(Mapping.class);

	/*
	 * Multi-Path cluster mapping
	 * 
	 */
	public static MappingObject multipathClusters(HashSet<Unit> previous,
			HashSet<Unit> current, double thresh, ClusterMap mapping, int limit,
			boolean useSingleClusterUnits) {

		// For each cluster of previous, keeps at most limit candidates reaching thresh, taken in
		// ClusterSim's sort order; mapping is changed in place and returned, and null input yields
		// a count of 0.
		int nrMatch = 0;
		Double tempSim = 0.0;
		String time = "";

		if (previous != null && current != null) {
			for (Cluster c : previous) {
				ArrayList<ClusterSim> clusterSim = new ArrayList<ClusterSim>();
				// match all clusters of successive time steps:
				for (Cluster d : current) {
					tempSim = Similarity.clusterSim(c, d, thresh);
					// mapped clusters are the result of cluster similarity...  
					if (tempSim >= thresh){ 
						clusterSim.add(new ClusterSim(tempSim, d));
					}
				}
				Collections.sort(clusterSim);
				// Links are two-way: c records d as a best match and d records c as its
				// predecessor.
				for (int i = 0; i < limit && i < clusterSim.size(); i++) {
					// provide each cluster having best matches with best match
					Cluster d = clusterSim.get(i).getClust();
					c.setBestMatch(d);
					c.setHasBestMatch(true);
					d.setHasPrevious(true);
					d.setPreviousMatch(c);
				}

				// A cluster is counted whenever its match flag is set; matched clusters without a
				// predecessor start a chain, so they are filed under their own time.
				boolean cHasBestM = c.getHasBestMatch();
				if (cHasBestM) {
					++nrMatch;
				}
				time  = c.getTime();

				// mapping is stored under the time of the cluster
				if (cHasBestM && !c.getHasPrevious()) {
					Set<Cluster> map = mapping.get(time);
					if (map == null){
						mapping.put(time, new HashSet<Cluster>());
					}
					mapping.get(time).add(c);
				}
				/**
				 * This is the only difference between processing single and multicluster unit lists
				 */
				if (useSingleClusterUnits) {
					// Isolated clusters, with neither predecessor nor match, are filed too, as
					// one-element chains.
					if (!c.getHasPrevious() && !cHasBestM) {
						Set<Cluster> map = mapping.get(time);
						if (map == null){
							mapping.put(time, new HashSet<Cluster>());
						}
						mapping.get(time).add(c);
					}
				}
			}			
		}		
		return new MappingObject(nrMatch, mapping);
	}

	
	
	
	/*
	 * Multi-Path unit mapping
	 */
	
	public static MappingObject multipathAllUnits(HashMap<Integer, ArrayList<Unit>> units, double thresh, double max_best_matches) {
		MappingObject mo = new MappingObject();
		Set<Integer> times = new TreeSet<Integer>();
		times.addAll(units.keySet());
		int counter = 0;
		for (Integer time : times) {
			// put(time, null) takes the list out and blanks its entry: for times 1, 2, 3, when 2
			// is processed entries 1 and 2 are null, so units are matched only against later
			// times.
			ArrayList<Unit> current = units.put(time, null);
			if (units.values() != null && counter < times.size()) {
				mo = multipathUnits(current, units, thresh, mo.unit_mapping, max_best_matches);
			}
			counter++;
		}
		return mo;
	}



	/**
	 * Compares each unit of previous with units of every non-null list for another time in
	 * remaining; the returned count is always 0.
	 */
	public static MappingObject multipathUnits(ArrayList<Unit> previous, HashMap<Integer, ArrayList<Unit>> remaining, double thresh, UnitMap mapping, double max_best_matches) {

		Random generator = new Random();
		Double tempSim = 0.0;
		
		if (previous != null){
			for (Unit u : previous) {
				Set<Integer> t = SortKeys.sortIntSet(remaining.keySet());
				for (Integer rtime : t) {	
					// match the unit to all clusters in all following dates:	
					if ((""+rtime).equals(previous.get(0).getTime()) == false) {

						ArrayList<Unit> current = remaining.put(rtime, null);
						if (current != null) {
							remaining.put(rtime, current);							
							Unit v = new Unit();
							// Matches found at earlier times count toward the same
							// max_best_matches cap, since the loop checks u's accumulated match
							// count.
							for (int i = 0; i < current.size() && u.getBestMatch().size() < max_best_matches; i++) {

								// Lists larger than the cap are sampled at random, repeats
								// allowed: with 50 units and a cap of 5, up to 50 draws stop at
								// the fifth match.
								if (current.size() > max_best_matches) {
									int rand = generator.nextInt(current.size());
									v = current.get(rand);
								} else {
									v = current.get(i);
								}
								tempSim = Similarity.unitSim(u, v, thresh);
								if (tempSim >= thresh){ 
									// add unit to the next unit's list of best match
									u.setBestMatch(v);
									u.setHasBestMatch(true);
									// the next unit has a best match unit from the prev round
									v.setHasPrevious(true);
									v.setPreviousMatch(u);
								}
							}

							boolean cHasBestM = u.getHasBestMatch();
							String time = u.getTime();
							
							if (cHasBestM && !u.getHasPrevious()) {
								Set<Unit> map = mapping.get(time);
								if (map == null){
									mapping.put(time, new HashSet<Unit>());
								}
								mapping.get(time).add(u);
							}
						}
					}
				}		
			}			
		}		
		return new MappingObject(0, mapping);
	}

	
	/**
	 * Paths grow while the next cluster stays similar to path's first cluster; otherwise a new
	 * path starts at current and the earlier prefix is dropped for that branch. path must not be
	 * empty.
	 */
	public static HashSet<ArrayList<Cluster>> 
	findPathSimAll(ArrayList<Cluster> path, Cluster current, Double thresh) {
		HashSet<ArrayList<Cluster>> paths = new HashSet<ArrayList<Cluster>>();
		if (current.getHasBestMatch()) {
			for (Cluster next : current.getBestMatch()) {
				if (next.getHasBestMatch()) {
					if (Similarity.clusterSim(next, path.get(0),thresh)>=thresh){
						// next is similar to the start of the path: continue the path
						ArrayList<Cluster> pathContinue = new ArrayList<Cluster>();
						// clone keeps sibling branches from appending to the same list.
						pathContinue = (ArrayList<Cluster>) path.clone();
						pathContinue.add(next);
						paths.addAll(findPathSimAll(pathContinue, next,thresh));
					} else {
						ArrayList<Cluster> pathStartInCurrent = new ArrayList<Cluster>();
						pathStartInCurrent.add(current);
						pathStartInCurrent.add(next);
						paths.addAll(findPathSimAll(pathStartInCurrent, next,thresh));
					}
				} else {
					ArrayList<Cluster> pathContinue = new ArrayList<Cluster>();
					pathContinue = (ArrayList<Cluster>) path.clone();
					pathContinue.add(next);
					paths.add(pathContinue);
				}
			}
		} else {
			paths.add(path);
		}
		return paths;
	}


	

	/**
	 * Enumerates best-match chains from current, each prefixed by path: called with path [A] for
	 * A, where A matches B and C and only B matches D, it returns [A,B,D] and [A,C].
	 */
	public static HashSet<ArrayList<Cluster>> 
	findClusterPath(ArrayList<Cluster> path, Cluster current) {
		HashSet<ArrayList<Cluster>> paths = new HashSet<ArrayList<Cluster>>();
		if (current.getHasBestMatch()) {
			for (Cluster next : current.getBestMatch()) {
				if (next.getHasBestMatch()) {
					ArrayList<Cluster> pathContinue = new ArrayList<Cluster>();
					pathContinue = (ArrayList<Cluster>) path.clone();
					pathContinue.add(next);
					paths.addAll(findClusterPath(pathContinue, next));
				} else {
					ArrayList<Cluster> pathContinue = new ArrayList<Cluster>();
					pathContinue = (ArrayList<Cluster>) path.clone();
					pathContinue.add(next);
					paths.add(pathContinue);
				}
			}
		} else {
			paths.add(path);
		}
		return paths;
	}



	/**
	 * Adds paths to the shared paths set, which every recursive call also fills and returns; best
	 * matches must be Units.
	 */
	public static Set<Path> 
	findEvolution(Set<Path> paths, Path path, Unit current, String term) {
		if (current.getHasBestMatch()) // otherwise the path ends here
		{
			for (Cluster next : current.getBestMatch()) {
				if (next.getHasBestMatch()) 
				{
					Path pathContinue = new Path();
					try {
						// A failed clone is logged and the branch continues from an empty path.
						pathContinue = path.clone();
					} catch (CloneNotSupportedException e) {
						log.info("could not clone "+path);
					}
					pathContinue.add((Unit)next);
					paths.addAll(findEvolution(paths, pathContinue, (Unit) next, term));
				} else 
				{
					Path pathContinue = new Path();
					try {
						pathContinue = path.clone();
					} catch (CloneNotSupportedException e) {
						log.info("could not clone "+path);
					}
					pathContinue.add((Unit)next);
					path = new Path();
					paths.add(pathContinue);
					// break stops at the first dead-end match, so later best matches of current
					// are not followed.
					break;
				}
			}
		} else 
		{
			paths.add(path);
		}
		return paths;
	}

	
	
	public static HashMap<String, Set<Path>> filter_sub_paths(HashMap<String, Set<Path>> evo_paths, String term) {
		/*
		 * Remove sub-paths
		 */
		Stopwatch s = new Stopwatch();
		List<Path> pathsList = new ArrayList<Path>();
		List<Path> temp = new ArrayList<Path>();
		Set<Path> paths_subset = new HashSet<Path>();
		
		HashMap<String, Set<Path>> filtered_evo_paths = new HashMap<String, Set<Path>>();
		

		s.start();
		int count =  0;
		for (String time : evo_paths.keySet()){
			// Each set is taken out of evo_paths, leaving the entry null; the break after the
			// eleventh add keeps at most 11 paths per time.
			Set<Path> pathSet = evo_paths.put(time, null);
			count = 0;

			for (Path p : SortKeys.sortPathSet(pathSet)){
				pathsList.add(p);
				paths_subset.add(p);
				count++;
				if (count > 10){
					break;
				}
			}
		}
		s.stop();
		if (s.getElapsedTime() > 100)
			System.out.println("\telapsed time in milliseconds for adding paths: "+s.getElapsedTime());
		
		s.start();
		// find sub-paths in the sorted list
		for (int i=0; i<pathsList.size(); i++){
			Path path1 =  pathsList.get(i);
			for (Path path2 : paths_subset){				
				if (path1.equals(path2)){ 
					continue;
				} else {
					Path p = is_sub_path(path1, path2);
					if (p!=null){
						temp.add(p);
						if (p.equals(path1)){
							break;
						}
					}
				}
			}
			// Removal waits until iteration over paths_subset ends, which a HashSet iterator
			// requires.
			paths_subset.removeAll(temp);
			temp = new ArrayList<Path>();
		}
		s.stop();
		if (s.getElapsedTime() > 100)
			System.out.println("\telapsed time in milliseconds for filtering subpaths: "+s.getElapsedTime());
		
		s.start();
		for (Path p : paths_subset){
			String time = p.getStartTime();
			Set<Path> tmp = new HashSet<Path>();
			tmp.add(p);
			// put returns any set already held for this start time; p is added to it and it is
			// stored back, merging paths by start time.
			tmp = filtered_evo_paths.put(time, tmp);
			
			if (tmp!=null){
				tmp.add(p);
				filtered_evo_paths.put(time, tmp);
			}
		}
		
		s.stop();
		if (s.getElapsedTime() > 100)
			System.out.println("\telapsed time in milliseconds for repopulating evopaths: "+s.getElapsedTime());
		
		return filtered_evo_paths;
	}

	

	/**
	 * Compares paths as unit sets: returns path1 if all its units are in path2, else path2 if the
	 * shared count equals path2's size, else null; for path1 [a,b,c] and path2 [b,c] the count is
	 * 2, giving path2.
	 */
	private static Path is_sub_path(Path path1, Path path2) {
		Set<Unit> pathUnits = new HashSet<Unit>();
		pathUnits.addAll(path2.getPath());

		int intersection  = 0;
		for (Unit u : path1.getPath()){
			intersection = (pathUnits.contains(u)) ? intersection + 1 : intersection;
		}

		// sub-set
		if (intersection == path1.size())
			return path1;
		if (intersection == path2.size())
			return path2;
		
		return null;
	}


	
}
