package tracking;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import util.Cluster;
import util.Similarity;
import util.SortKeys;
import util.Unit;
import util.UnitComparatorFirstDate;

/**
 * 
 * ISSUE list: 1. singletons have best match(no added value) 2.what happens if
 * two branches has same terminal node. 2.5 [cluster1, cluster2] v.s.
 * [cluster1, cluster5] 3. Is the code too slow
 * 
 * 
 * This code reorders the MergeTermConceptGraphs and relates trends according to the
 * following logic
 * 
 * 1. Isplit (filiation): if two trends of length k and m have at least two
 * clusters, ei and ej, such that 1 <= i < j <= n in common, then the trend
 * which have 2 clusters at the first stage, split into two. In this case, we
 * call the length-k^a trend the filial trend and the length-k^b trend the morph
 * trend. if ci^a sim cj^a >= threshold and ci^b sim cj^b >=threshold--> split
 * if ci^a sim cj^a >= threshold and ci^b sim cj^b <threshold --> merge. SDIdeal(filial trend) = SDIdeal(morph
 * trend) = (k + m) n SDpractical(filial trend)= k n and SDpractical(morph
 * trend) = m n
 * 
 * Ielim (extinction): If two trends of length k and m have at least two
 * clusters, ei and ej, such that 1 <= i < j <= n in common, then the trend
 * which have more than 2 clusters at the first stage, merge into one. In this
 * case the filial trend is the earlier merged trend and the morph trend is the
 * later merged trend.
 * 
 * Iderv (derivation): if 1<= i < j <= n, ei is the mtopic similarity of two
 * consecutive trends, of length k and m, at the intermediate time slice, and
 * All other topic similarity(ej sim e_(j+1)^k and ej sim e_(j+1)^m) are below t .
 * In this case, the trend which have first few topics is the filial trend and
 * the morph trend is the one which have the rest of trends. This forms a
 * branch and later this branch can be related to the other morph trends.
 * 
 * Span: simply indicates the span of a trend and captures the fact that
 * everything in that period has a relation with each other
 * 
 * Centroids?? even needed?
 */
public class RelateConcepts {

	/** Should we use semantic similarity to compute cluster similarity */
	static boolean semSim;

	/** use topic similarity among clusters and structure to relate trends */
	public static List<Unit> relate(List<Unit> sortedList, double evo_thresh,
			boolean useSemSim) {
		semSim = useSemSim;
		Set<Unit> copySortedList = new HashSet<Unit>();
		// Each pair i < j is tested once, so links only point from earlier to later units in
		// first-date order. Units with one cluster are never linked and never returned.
		for (int i = 0; i < sortedList.size(); i++) {
			Unit u = sortedList.get(i);
			if (u.getInternalClusters().size() > 1) {
				for (int j = i + 1; j < sortedList.size(); j++) {
					Unit u2 = sortedList.get(j);
					if (!u.equals(u2) && u2.getInternalClusters().size() > 1) {

						// SPLIT is tested first. MERGE is tried only when the heads do not match,
						// and it requires more than two clusters in both units.
						if (RelateConcepts.isSplit(u, u2, evo_thresh)) {
							// linking starts from two nodes on top of each
							// other

							/*
							 * TODO: make sure that not all terminal nodes are
							 * considered unique. Given the following two
							 * branches [c-1a--> b-1b--> c-1c--> d-1d--> e-1e]
							 * v.s. [c-2a-->b-2b--> c-2c--> d-2d--> e-1e)
							 * 
							 * 1. e-1e has been compared to e-2e and no link
							 * 
							 * 2. b-2b and c-2c and d-2d has already been
							 * compared so not much time will be wasted
							 * 
							 * 3. b-1b can be related to others
							 * 
							 * 4. c-1a can be related to other sequences
							 * 
							 * If none of these are the case, then delete c-1a
							 * b-1b c-1c d-1d and just leave e-1e
							 */
							if (!u.splitTo.contains(u2)) {
								u.splitTo.add(u2);
								u.relations.put(u2, "SPLIT");
								u2.setHasBestMatch(true);
								// A unit that already has a best match is linked from an earlier
								// unit and is reached through it, so it is not added as a root.
								if (!u.getHasBestMatch()) {
									copySortedList.add(u);
								}
							}

							// POLYSEM overwrites the SPLIT or MERGE label when the whole units are
							// similar; the link in splitTo stays.
							if (isPolysem(u, u2, evo_thresh))
								u.relations.put(u2, "POLYSEM");

						}
						// Here we have encountered a merge
						// the u is an early vertice and the
						// u2 is a later one with same paths
						else if (u2.getInternalClusters().size() > 2
								&& u.getInternalClusters().size() > 2
								&& isMerge(u, u2, evo_thresh)) {
							// linking start from the
							// second node of u to the
							// second node of u2

							if (!u.splitTo.contains(u2)) {
								u.splitTo.add(u2);
								u.relations.put(u2, "MERGE");
								u2.setHasBestMatch(true);
								if (!u.getHasBestMatch()) {
									copySortedList.add(u);
								}
							}

							if (isPolysem(u, u2, evo_thresh))
								u.relations.put(u2, "POLYSEM");
						}
					}
				}
				// TODO siblings
				for (Unit u2 : u.splitTo) {
					// Every child of u receives all of u's children, itself included, as siblings.
					// print uses this to avoid printing a child twice.
					u2.siblings.addAll(u.splitTo);
				}
			}
		}
		// This adds the roots that have no links of their own. By this point, hasBestMatch marks
		// every unit matched from an earlier one.
		for (Unit u : sortedList) {
			if (!u.getHasBestMatch() && u.getInternalClusters().size() > 1)
				copySortedList.add(u);
		}
		// The cast holds because copySortedList is created as a HashSet.
		return SortKeys.sortUnits(
				(HashSet<Unit>) copySortedList,
				new UnitComparatorFirstDate());
	}

	/**
	 * @param evo_thresh
	 * @return if the two nodes are merged, they have overlapping clusters
	 */
	private static boolean isMerge(Unit u, Unit u2, double evo_thresh) {
		ArrayList<Cluster> internal1 = u.getInternalClusters();
		ArrayList<Cluster> internal2 = u2.getInternalClusters();
		int size1 = internal1.size();
		int size2 = internal2.size();
		// check only the tail not the whole
		for (Cluster c : internal1.subList(Math.max(size1 - 3, 0), size1 - 1)) {
			for (Cluster d : internal2
					.subList(Math.max(size2 - 3, 0), size2 - 1)) {
				if (semSim) {
					if (Similarity.unitSemSim(c, d, evo_thresh) >= evo_thresh)
						return true;
				} else if (Similarity.unitSim(c, d, evo_thresh) >= evo_thresh)
					return true;
			}
		}
		return false;
	}

	private static boolean isSplit(Unit u, Unit u2, double evo_thresh) {
		ArrayList<Cluster> internal1 = u.getInternalClusters();
		ArrayList<Cluster> internal2 = u2.getInternalClusters();
		// check the first two
		for (Cluster c : internal1.subList(0, 2)) {
			for (Cluster d : internal2.subList(0, 2)) {
				if (semSim) {
					if (Similarity.unitSemSim(c, d, evo_thresh) >= evo_thresh)
						return true;
				} else if (Similarity.unitSim(c, d, evo_thresh) >= evo_thresh)
					return true;
			}
		}
		return false;
	}

	/**
	 * checks this invariant so that we don't mistake it for either a MERGE
	 * or a SPLIT
	 * 
	 * @param u
	 * @param u2
	 * @param evo_thresh
	 *            evolutionary / cluster similarity threshold
	 */
	private static boolean isPolysem(Unit u, Unit u2, double evo_thresh) {
		// Whole units are compared here, whereas isSplit and isMerge compare single clusters.
		if (semSim) {
			if (Similarity.unitSemSim(u, u2, evo_thresh) >= evo_thresh)
				return true;
		} else if (Similarity.unitSim(u, u2, evo_thresh) >= evo_thresh)
			return true;
		return false;
	}
}
