/*
 * A Cluster that groups internal clusters over time, ordered by how many internal clusters it
 * holds. addCluster absorbs another unit, and printNoCurv writes a report of the unit's span and
 * its member clusters without curvature values.
 */
package util;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.StringTokenizer;

public class Unit extends Cluster implements Comparable<Object> {
	
	public	ArrayList<Unit> splitTo  = new ArrayList<Unit>();
	public	ArrayList<Unit> mergedWith  = new ArrayList<Unit>();
	public	HashSet<Unit> siblings  = new HashSet<Unit>();
	public	HashMap<Unit, String> relations  = new HashMap<Unit, String>();
	
	public Unit(){
		// Empty Constructor
	}

	public Unit(String str, String time) {
		super(str,time);
	}


	public Integer getLength(){
		return getInternalClusters().size();
	}

	/**
	 * Descending by internal cluster count; compareToTime gives the ascending order.
	 */
	public int compareTo(Object u) {
		return  ((Unit)u).getLength().compareTo(this.getLength());
	}
	
	public int compareToTime(Object u) {	
		return  (this.getLength().compareTo(((Unit)u).getLength()));
	}

	/**
	 * Appends a copy of c's internal cluster list after a copy of this one's, adds c's members,
	 * takes c's terms in place of its own, then passes the combined list to setMergeTermset.
	 */
	public void addCluster(Unit c){
		@SuppressWarnings("unchecked")
		ArrayList<Cluster> internal = (ArrayList<Cluster>)this.getInternalClusters().clone();
		internal.addAll((Collection<Cluster>)c.getInternalClusters().clone());
		this.setInternalClusters(internal);
		this.members.addAll(c.getMembers());
		this.terms  = c.getTerms();
		
		this.setMergeTermset(internal);
	}
	
	
	public int printNoCurv(PrintWriter printFile, String x) {
		ArrayList<Cluster> internalClist = internalClusters;
		int i = 0, unit_length = 0, first, last; 
		int internalCl = internalClist.size();
			
		// A unit with a single internal cluster prints nothing and returns 0.
		if (internalCl > 1) {
			printFile.print(x+"UNIT: ");
			last =  Integer.parseInt(internalClist.get(internalCl-1).time);
			first = Integer.parseInt(internalClusters.get(0).time);
			// The span counts both ends from the first and last list entries, so times 3 and 7
			// give 5; both times must parse as integers.
			unit_length = last - first + 1;
			printFile.print("\t "+unit_length+" ");
			for (Cluster c : internalClist) {
				// A name such as C_12_x prints as 12.
				String name = c.getName().replace("C_", "");
				printFile.print(name.substring(0, name.indexOf("_")));
				if (++i < internalCl)
					printFile.print(", ");
			}
			
			printFile.println("\t" + centroid);
			
			for (Cluster c: internalClusters) {
				int countwords = 0;
				StringTokenizer st = new StringTokenizer(c.getCluster(), "\t ");
				String clusterNoCurvs = st.nextToken().replace("C_", "");
				clusterNoCurvs = clusterNoCurvs.substring(0, clusterNoCurvs.indexOf("_"));
				// After the name, tokens must come in word and curvature pairs; at most 25 words
				// print, with underscores shown as spaces.
				while (st.hasMoreTokens() && countwords++ < 25) {
					
					clusterNoCurvs += ", "+st.nextToken().replace("_", " ");
					st.nextToken(); //avoid curvature value
				}			
				
				printFile.println(x+"\t"+clusterNoCurvs);
			}
			printFile.println();
			printFile.flush();
		}
		return unit_length;
	}
}
