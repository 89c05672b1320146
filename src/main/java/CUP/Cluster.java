package CUP;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Cluster, which contains term sets and membership data.
 */
public class Cluster  {
	
	protected String cluster; //Cluster String line for non crf version. String cluster line with CRF.
	protected String name;
	protected String time; // current timeslice
	protected String clusternumber; // cluster number within timeslice
	protected String centroid;
	protected HashMap<Term,Double> termset; //Modified termset to contain scores
	protected ArrayList<Term> terms; // Termset
	protected ArrayList<String> members; // Members
	protected ArrayList<Cluster> internalClusters; // Internal Clusters
	public int originalSize; // Size of the cluster before cleaning
	private boolean seen; // For traversal
	private boolean hasBestMatch; // For traversal
	private boolean hasPrevious; // For traversal
	
	/**
	 * Constructor of an empty cluster
	 */
	public Cluster() {
		setCluster(null);
		members = new ArrayList<String>();
		terms = new ArrayList<Term>();
		time = null;
		seen = false;
		hasBestMatch = false;
		hasPrevious = false;
		internalClusters = null;
		centroid = null;
		
	}
	
	/**
	 * Constructor of a Cluster taking a line, the current time and the size of the set to stay true to the internal crf cluster
	 * @param line
	 * @param time
	 * @param clusterSize
	 */
	public Cluster(String line, String time, int clusterSize) {
		// Collects each distinct term once with its curvature, so the sorted list and the rebuilt
		// cluster line hold no duplicates.
		ArrayList<TermCurvature> termCurv = new ArrayList<TermCurvature>();
		members = new ArrayList<String>();
		terms = new ArrayList<Term>();
		// A null line leaves termset, name and time null. The similarity measures score a null
		// termset as 0.
		if (line == null)
			return;
	
		// Prefixing makes the first token a "C_" name, e.g. "12 data 0.5" becomes "C_12 data 0.5".
		// The token below therefore always carries the prefix.
		if(!line.startsWith("C_"))
			line = "C_"+line;
		
		termset = new HashMap<Term,Double>();
				
		StringTokenizer st = new StringTokenizer(line, "\t ");
		
		clusternumber = st.nextToken();
		if(clusternumber.contains("C_"))
			name = clusternumber;
		else{
			name = "C_"+clusternumber;
		}
		
		setCluster(name);
		
		int countOriginalSize=0;
		// Tokens come as term/curvature pairs, and at most clusterSize pairs are read. An odd
		// token count makes the second nextToken throw NoSuchElementException.
		while (st.hasMoreTokens() && countOriginalSize<clusterSize){
			countOriginalSize++;
			String s = st.nextToken();
			String curv = st.nextToken();
			// Cleaning runs before the length checks, so a term reduced to one or two characters,
			// or to nothing, is dropped.
			s = cleanTerm(s);
			termCurv = setTermCurvforParts(s, curv, termCurv);
		}
		
		// Only entries whose toString() appears after a tab in the raw line are appended to the
		// cluster string, in TermCurvature order.
		Collections.sort(termCurv);
		for(TermCurvature  tc : termCurv){
			if(line.contains("\t"+tc.toString())){
				setCluster(getCluster()+"\t"+tc.toString());
			}
		}
		
		// Counts pairs read, including terms later dropped by cleaning or length checks.
		originalSize = countOriginalSize;
		// A given time argument wins. Without one (""), the first run of four digits anywhere in
		// the raw line is the year, e.g. "C_3 data 0.4 2011" gives "2011".
		Pattern r = Pattern.compile("(\\d){4}"); //Read year
		Matcher m = r.matcher(line);
	    if (time.isEmpty() && m.find()) {
	    	this.time = m.group();
	    } else{
	    	this.time = time;
	    }
	   
	    seen = false;
		hasBestMatch = false;
		hasPrevious = false;
		internalClusters = null; // Remember to define it
		centroid = null;
		
	}
	
	/**
	 * Adds the term (if longer than two characters) with its curvature to members, terms and termset.
	 * @param s
	 * @param curv
	 * @param termCurv
	 * @return
	 */
	private ArrayList<TermCurvature> setTermCurvforParts(String s, String curv, ArrayList<TermCurvature> termCurv) {
		// Together with the check below, only terms of at least three characters are stored.
		// members and terms keep repeats. termset keeps the last curvature of a repeated term,
		// while termCurv keeps its first.
		if(s.length()>1){
			HashSet<String> parts = new HashSet<String>();
			parts.add(s);
			for(String part : parts){
				if(part.length()>2){
					members.add(part);
					Term t = new Term(part);
					terms.add(t);
					// The literal "null" marks a missing curvature and is stored as 0.
					if(!curv.equals("null")){
						Double old_curv = termset.put(t, Double.parseDouble(curv));
						if(old_curv == null){
							termCurv.add(new TermCurvature(t,Double.parseDouble(curv)));
						}
					}
					else{
						if(termset.put(t,0d)==null){
							termCurv.add(new TermCurvature(t, 0d));
						}
					}
				}
			}
			return termCurv;
		}
		return termCurv;
	}

	/**
	 * Sets the cluster's term set from a list of clusters
	 * @param internal_clusters
	 */
	protected void setMergeTermset(ArrayList<Cluster> internal_clusters) { // Boosting based on frequency
		// Sums curvature and counts occurrences per term across the given clusters, then
		// normalizes both by the number of clusters.
		HashMap<Term,Double> term_curv =  new HashMap<Term,Double>();
		HashMap<Term,Double> term_freq = new HashMap<Term,Double>(50);
		for(Cluster c : internal_clusters){
			HashMap<Term,Double> termSet = c.getTermset();
			for(Term t : termSet.keySet()){
				Double curv = termSet.get(t);
				// Curvature sum
				Double tot_curv = term_curv.put(t, curv);
				if(tot_curv != null){
					term_curv.put(t, tot_curv+curv);
				}
				//Freq sum
				Double tot_freq = term_freq.put(t, 1d);
				if(tot_freq != null){
					term_freq.put(t, tot_freq+1);
				}
			}
		}
		// Replaced wholesale. members and terms are left untouched.
		termset = new HashMap<Term,Double>();
		
		Normalize.hashmap(term_curv,internal_clusters.size());
		Normalize.hashmap(term_freq, internal_clusters.size());
		
		for(Term t : term_curv.keySet()){
			Double curv = term_curv.get(t);
			Double freq = term_freq.get(t);
			if((t.getTerm().length()>1) 
					& ((curv>=0.7) | (freq>=0.6 & curv>0d) | (curv >=0.4 & freq>=0.5))){ // THRESHOLD FOR Considering in cluster rep
				termset.put(t,curv);
			}
		}
	}

	/**
	 * Compares the number of members of this cluster with the given cluster
	 * @return
	 */
	public int compareToTerms(Object u){
		// Counts list entries, so repeated member terms count more than once.
		return Integer.compare(getMembers().size(), ((Cluster)u).getMembers().size());
	}
	
	/**
	 * Compares the cluster c with this cluster.
	 * @param c
	 * @return true if  (a) internal sets are equal and internal clusters are equal when both are not null   
	 * ,if both are null 
	 */
	public boolean equals(Cluster c){
		// Overloads rather than overrides equals(Object), so HashSet and HashMap lookups do not
		// use it. Members are compared as sets, ignoring order and repeats.
		boolean ret = true;
		Set<String> s = new TreeSet<String>();
		Set<String> sc = new TreeSet<String>();
		s.addAll(members);
		sc.addAll(c.members);
		if(!(s.equals(sc)) || !(sc.equals(s))){
			ret = false;
		}
		
		if (internalClusters == null && c.internalClusters == null){
			return ret;
		}else if(internalClusters != null || c.internalClusters != null){
			if(c.internalClusters == null && internalClusters!= null){
				return false;
			}else if(c.internalClusters != null && internalClusters == null){
				return false;
			}
			if( c.internalClusters.size() != internalClusters.size()){
				return false;
			}
			boolean eq = false;
			Set<Cluster> clust = new HashSet<Cluster>(internalClusters);
			Set<Cluster> sClust = new HashSet<Cluster>(c.internalClusters);
			for (Cluster d : clust){
				eq = false;
				for(Cluster e : sClust){
					if(d.equals(e)){
						eq = true;
					}
				}
				if(!eq)
					ret = false;
			}
		}
		
		return ret;
	}
	
	/**
	 * @return the members
	 */
	public ArrayList<String> getMembers() {
		return members;
	}

	
	public ArrayList<Cluster> getInternalClusters() {
		return internalClusters;
	}
	
	
	/**
	 * Prints this cluster
	 */
	public String toString(){
		return getCluster();
	}

	/**
	 * Returns this cluster's cerated name 
	 * @return 
	 */
	public String getName() {
		return name;
	}

	/**
	 * @return the terms
	 */
	public ArrayList<Term> getTerms() {
		return terms;
	}

	/**
	 * Sets a string as the name of the cluster 
	 * @param name
	 */
	public void setName(String name) {
		this.name = name;
	}



	/**
	 * @return the termset
	 */
	public HashMap<Term,Double> getTermset() {
		return termset;
	}
	
	/**
	 * @return the time
	 */
	public String getTime() {
		return time;
	}

	/**
	 * @param set the termset to set
	 */
	public void setTermset(HashMap<Term,Double> set) {
		this.termset = set;
	}

	/**
	 * Returns the original clusternumber of the cluster as was readin. 
	 * @return
	 */
	public String getClusterNumber() {
		return clusternumber;
	}

	/**
	 * @param i the internalClusters to set
	 */
	public void setInternalClusters(ArrayList<Cluster> i) {
		internalClusters = i;
	}

	/**
	 * @return the seen
	 */
	public boolean isSeen() {
		return seen;
	}

	/**
	 * @param seen the seen to set
	 */
	public void setSeen(boolean seen) {
		this.seen = seen;
	}

	/**
	 * @return the hasBestMatch
	 */
	public boolean getHasBestMatch() {
		return hasBestMatch;
	}

	/**
	 * @param hasBestMatch the hasBestMatch to set
	 */
	public void setHasBestMatch(boolean hasBestMatch) {
		this.hasBestMatch = hasBestMatch;
	}

	/**
	 * @return the hasPrevious
	 */
	public boolean getHasPrevious() {
		return hasPrevious;
	}

	/**
	 * @param hasPrevious the hasPrevious to set
	 */
	public void setHasPrevious(boolean hasPrevious) {
		this.hasPrevious = hasPrevious;
	}

	/**
	 * @param cluster the cluster to set
	 */
	public void setCluster(String cluster) {
		this.cluster = cluster;
	}

	/**
	 * @return the cluster
	 */
	public String getCluster() {
		return cluster;
	}

	/**
	 * Sets the cluster representation as a string.
	 * @param line
	 */
	public void setCentroid(String line) {
		centroid = line;
	}
	
	/**
	 * Returns the representation of the cluster as a string.
	 * @return
	 */
	public String getCentroid() {
		return centroid;
	}
	
	/**
	 * Function to clean Item field from terms that are not acceptable at all in any circumstances.
	 * @param t
	 * @return
	 */
	private static String cleanTerm(String t){
		
		// Only letters and underscores survive this step. Each replaceFirst below removes only
		// the leading word: "the_data" becomes "data", and "the_" alone becomes "".
		t = t.replaceAll("[^a-zA-Z_]", ""); // Remove everything except letters and underscores
			
		////// PROCESSING
		t = t.trim();
		
		// Remove a leading underscore
		if(t.startsWith("_"))
			t = t.substring(1);
		
		//Remove all types of spaces and replace them with "_"
		if(t.contains(" ")){
			t.replace(" ", "_");
		}
		if(t.contains("&")){
			t.replace("&", "");
		}
		// Remove first words the
		if(t.startsWith("the_")){
			t=t.replaceFirst("the_", "");
		}
		if(t.startsWith("a_")){
			t=t.replaceFirst("a_", "");
		}
		if(t.startsWith("an_")){
			t=t.replaceFirst("an_", "");
		}
		if(t.startsWith("at_")){
			t=t.replaceFirst("at_", "");
		}
		if(t.startsWith("by_")){
			t=t.replaceFirst("by_", "");
		}
		if(t.startsWith("to_")){
			t=t.replaceFirst("to_", "");
		}
		if(t.startsWith("and_")){
			t=t.replaceFirst("and_", "");
		}
		if(t.startsWith("one_")){
			t=t.replaceFirst("one_", "");
		}
		if(t.startsWith("two_")){
			t=t.replaceFirst("two_", "");
		}
		
		return t; // Non Numeric word
	}
}
