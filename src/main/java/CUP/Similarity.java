package CUP;

import edu.cmu.lti.ws4j.WS4J;

import java.util.HashSet;
import java.util.Set;
import java.util.StringTokenizer;

/**
 * Static similarity measures used by processes of similarity evaluation. 
 */
public class Similarity {
	
	/**
	 * Similarity of two plain clusters.
	 * Overlap based similarity for different cluster sizes.
	 * Special handling for cases where intersection at least 1 less than any of the cluster sets. 
	 * @param c cluster 1
	 * @param d cluster 2
	 * @param thresh threshold for which cluster sizes are considered to be too big for similarity 1
	 * @return similarity of two clusters
	 */
	public static double clusterSim(Cluster c, Cluster d, double thresh){
		/**
		 * Intersection of cluster-representations.
		 * Special treatment if intersection is at least one below the size of a set.
		 */
		HashSet<Term> cSet = new HashSet<Term>();
		HashSet<Term> dSet = new HashSet<Term>();
		//Intersection of entries
		if(c.getTermset() != null && d.getTermset() != null){
			// Only both-empty gives 0. With c empty and d of 3 terms, intersection 0 is at least
			// -1 and d is over 0, so thresh is returned.
			if((c.getTermset().size()==0 & d.getTermset().size()==0)){
					return 0d;
			}
			
			cSet.addAll(c.getTermset().keySet());
			dSet.addAll(d.getTermset().keySet());
			int intersection = 0;
			for(Term term : cSet){
				intersection = (dSet.contains(term))?intersection+1:intersection;
			}
			
			//if intersecion is one less
			if(intersection>=cSet.size()-1){
				if(dSet.size()>cSet.size()*2){ // if cluster gets over the double in size
					return thresh; //denote that they are not new clusters in split maps
				}
				return 1; //consider cluster mapping to be a true match
				
			}else if(intersection >= dSet.size()-1){
				if(cSet.size()>dSet.size()*2){
					return thresh; 
				}
				return 1; 

			}else if(intersection >= Math.round(0.75*dSet.size())){ // if 75% of other cluster terms are included in first cluster
				return intersection/(double)cSet.size(); // share of d covered, times the size ratio d/c
			}else if(intersection >= Math.round(0.75*cSet.size())){
				return intersection/(double)dSet.size();
			}
			else{ 
				// Fallback is Jaccard: intersection 2 of sets of 5 and 6 gives 2/9.
				int union = cSet.size()+dSet.size()-intersection;
				return (intersection/((double)union));
			}
		}
		else{
			return 0;
		}
	}
	
	/**
	 * Similarity of two plain units
	 * Overlap based similarity for different cluster sizes.
	 * Special handling for cases where intersection at least 90% of any of the cluster sets. 
	 * Clusters of size 1 never match.
	 * @param c cluster 1
	 * @param d cluster 2
	 * @param evo_thresh threshold for which cluster sizes are considered to be too big for similarity 1
	 * @return similarity between two clusters
	 */
	public static double unitSim(Cluster c, Cluster d, double evo_thresh){
		HashSet<Term> cSet = new HashSet<Term>();
		HashSet<Term> dSet = new HashSet<Term>();
		if(c.getTermset() != null && d.getTermset() != null){

			if((c.getTermset().size()==0 & d.getTermset().size()==0))
				return 0d;
			cSet.addAll(c.getTermset().keySet());
			dSet.addAll(d.getTermset().keySet());
			// A cluster with a single term never matches anything.
			if(dSet.size()==1)
				return 0d;
			if(cSet.size()==1)
				return 0d;
			int intersection = 0;
			HashSet<Term> remainderD = new HashSet<Term>(dSet);
			HashSet<Term> remainderC = new HashSet<Term>(cSet);
			for(Term termc : cSet){
				if(dSet.contains(termc)){
					intersection++;
					remainderD.remove(termc);
					remainderC.remove(termc);
				}
			}
			//**COMPARISON OF ALL SMALLER PARTS FOR PARTIAL MATCH**			
			if(intersection<=1)
				return 0d;
			// Each leftover term of c adds at most 1 if it is a prefix or suffix of some leftover
			// d term, or the reverse, e.g. "data" and "database". One d term may serve several c
			// terms.
			for(Term termc : remainderC){
				for(Term termd : remainderD){
					if(termc.getTerm().startsWith(termd.getTerm()) || termc.getTerm().endsWith(termd.getTerm()) || termd.getTerm().startsWith(termc.getTerm()) || termd.getTerm().endsWith(termc.getTerm())){
						intersection++;
						break;
					}
				}
			}
			if(intersection<=1)
				return 0d;
			
			// The union uses the boosted intersection, so partial matches both raise the numerator
			// and shrink the union.
			int union = cSet.size()+dSet.size()-intersection;
			// Rounded 90%: a c of 5 needs intersection 5 (round(4.5) = 5), a c of 10 needs 9.
			if(intersection>=Math.round(cSet.size()*0.9)){
				if(dSet.size()>cSet.size()*2){ // if cluster gets over the double in size
					return evo_thresh; //denote that they are not new clusters in split maps
				}
				return 1; //consider cluster mapping to be a true match
				
			}else if(intersection >= Math.round(0.9*dSet.size())){ // if 90% of other cluster terms are included in first cluster
				if(cSet.size()>dSet.size()*2){
					return evo_thresh; 
				}
				return 1; 

			}
			else{ 
				return (intersection/((double)union));
			}
		}
		else{
			return 0;
		}
	}
	
	/**
	 * Similarity of two plain units
	 * WS4J Lin based! 
	 * Each term of c is scored by its best match in d; the summed score is averaged over the smaller set.
	 * @param c cluster 1
	 * @param d cluster 2
	 * @param evo_thresh unused
	 * @return similarity between two clusters
	 */
	public static double unitSemSim(Cluster c, Cluster d, double evo_thresh){
		HashSet<Term> cSet = new HashSet<Term>();
		HashSet<Term> dSet = new HashSet<Term>();
		if(c.getTermset() != null && d.getTermset() != null){

			if((c.getTermset().size()==0 & d.getTermset().size()==0))
				return 0d;
			cSet.addAll(c.getTermset().keySet());
			dSet.addAll(d.getTermset().keySet());
			int intersection = 0;
			HashSet<Term> remainderD = new HashSet<Term>(dSet);
			HashSet<Term> remainderC = new HashSet<Term>(cSet);
			
			double totalsim = 0;
			double sim = 0;
			
			for(Term termc : cSet){
				sim = 0;
				for(Term termd : dSet){
					if(termc.equals(termd)){
						sim = 1;
						intersection++;
						remainderD.remove(termc);
						remainderC.remove(termc);
					}else{
						// A c term scores 1 on an exact match, else its best Lin score against any
						// d term.
						sim = Math.max(sim, WS4J.runLIN(termc.getTerm(), termd.getTerm()));
					}
				}
				totalsim+=sim;
			}
			
			// At least two exact shared terms and a summed score of at least 1 are required.
			if(intersection<=1 || totalsim< 1)
				return 0d;

			// Divided by the smaller set, e.g. c of 3 terms summing 2.4 against d of 5 gives 0.8.
			return totalsim/Math.min(cSet.size(),dSet.size());
		}
		else{
			return 0;
		}
	}


	
	/**
	 * Check if two lines cover the same terms using the Jaccard similarity of terms with curvature of at least beta.
	 * @param c
	 * @param d
	 * @param beta
	 * @return double value between 0 and 1
	 */
	public static double curvsim(String c, String d, Double beta){
		Set<String> cSet = new HashSet<String>();
		Set<String> dSet = new HashSet<String>();
		
		// The first two tokens are skipped, then term/curvature pairs follow. "null" curvatures
		// and those below beta are left out.
		StringTokenizer it = new StringTokenizer(c,"\t ");
		//Ignore cluster and time
		it.nextToken();
		it.nextToken();
		while(it.hasMoreTokens()){
			String token = it.nextToken();
			String curv = it.nextToken();
			if(!curv.equals("null")){
				if(Double.parseDouble(curv)>=beta)
					cSet.add(token);
			}
		}
		it = new StringTokenizer(d);
		//Ignore cluster and time
		it.nextToken();
		it.nextToken();
		while(it.hasMoreTokens()){
			String token = it.nextToken();
			String curv = it.nextToken();
			if(!curv.equals("null")){
				if(Double.parseDouble(curv)>=beta)
					dSet.add(token);
			}
		}
		
		Set<String> union = new HashSet<String>(cSet);
		Set<String> intersection = new HashSet<String>(cSet);
		
		union.addAll(dSet);
		intersection.retainAll(dSet);
		
		// Two empty sets give 0/0, which is NaN.
		return intersection.size()/((double)union.size());
	}
}
