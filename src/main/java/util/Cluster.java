package util;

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
 * A cluster parsed from one line of a name token followed by term/curvature pairs, separated by
 * tabs or spaces. It holds the terms, a term-to-curvature map and a text form that keeps only the
 * pairs found verbatim in the line.
 */
public class Cluster {


	protected String cluster; //tab separated representation
	protected String name;
	protected String time;
	protected String clusternumber;
	protected String centroid;
	protected HashMap<Term, Double> termset;
	protected ArrayList<Term> terms;
	protected ArrayList<String> members;
	protected ArrayList<Cluster> internalClusters;
	protected ArrayList<Cluster> bestMatch = new ArrayList<Cluster>(); // used for connecting the dots.
	protected ArrayList<Cluster> previousMatch = new ArrayList<Cluster>();
	protected int originalSize; //number of term-curvature pairs read from the line
	private boolean seen;
	private boolean hasBestMatch;
	private boolean hasPrevious;

	public Cluster (){
		this.setCluster(null);
		this.members = new ArrayList<String>();
		this.terms = new ArrayList<Term>();
		this.time = null;
		this.seen = false;
		this.hasBestMatch = false;
		this.hasPrevious = false;
		this.internalClusters = null;
		this.centroid=null;
	}

	/**
	 * A null line leaves termset, name, clusternumber and time null.
	 */
	public Cluster (String line, String time){
		ArrayList<TermCurvature> termCurv = new ArrayList<TermCurvature>();
		this.members = new ArrayList<String>();
		this.terms = new ArrayList<Term>();
		if (line != null) {
			// After this prefix the first token always contains "C_", so name is always that token
			// unchanged.
			if (!line.startsWith("C_")) { line = "C_" + line; }
			termset = new HashMap<Term, Double>();
			StringTokenizer st = new StringTokenizer(line, "\t ");
			clusternumber = st.nextToken();
			if (clusternumber.contains("C_")) { name = clusternumber; }
			else { name = "C_" + clusternumber; }
			this.setCluster(name);
			int countOriginalSize = 0;
			// At most 20 pairs are read and the rest of the line is ignored. Each pass takes two
			// tokens, so a lone trailing term throws NoSuchElementException.
			while (st.hasMoreTokens() && countOriginalSize < 20) {
				countOriginalSize ++;
				String s = st.nextToken();
				String curv = st.nextToken();
				s = cleanTerm(s);
				termCurv = setTermCurvforParts(s, curv, termCurv);
			}
			// Pairs are ordered by TermCurvature's own ordering before they are appended to the
			// text form.
			Collections.sort(termCurv);
			for (TermCurvature tc : termCurv) {
				// A pair is appended only when its string form occurs right after a tab in the raw
				// line.
				if (line.contains("\t"+tc.toString()))
					this.setCluster(this.getCluster()+"\t"+tc.toString());
			}
			// This counts every pair read, including pairs whose term was too short to keep.
			this.originalSize = countOriginalSize;

			//Use the given time, or else the first four digit number in the line, if any
			Pattern r = Pattern.compile("(\\d){4}");
			Matcher m = r.matcher(line);
			// A time that is neither null nor empty is kept. Otherwise the match may come from
			// anywhere in the line, including the cluster number, so "C_1994" gives time "1994".
			if (time != null && !time.isEmpty()) { this.time = time; }
			else if (m.find()) { this.time = m.group(); }
			else { this.time = time; }
			this.seen = false;
			this.hasBestMatch = false;
			this.hasPrevious = false;
			this.internalClusters = null;
			this.centroid=null;
		}
	}
	
	/**
	 * A merged line "year clusterNumber term weight ...": the two leading fields are joined into
	 * one name, and internal is returned by getInternalClusters().
	 */
	public Cluster (String line, String time, ArrayList<Cluster> internal){
		this(line.replaceFirst("\t", "_"), time);
		this.internalClusters = internal;
	}

	/*
	 * Parse a cluster segment and save each term-curvature pair in the memory
	 */
	private ArrayList<TermCurvature> setTermCurvforParts(String s, String curv, ArrayList<TermCurvature> termCurv){
		if(s.length() > 1) {
			HashSet<String> parts = new HashSet<String>();
			//Add the original term to the list of terms
			parts.add(s);
			//Save each one of the terms along with their curvature
			for (String part : parts) {
				// With the check above, only cleaned terms of three or more characters are kept.
				if(part.length() > 2) {
					// members and terms keep repeats of a term. termset and termCurv hold each
					// term once.
					members.add(part);
					Term t = new Term(part);
					this.terms.add(t);
					// The literal "null" means curvature 0.0. Any other text that is not a number
					// throws NumberFormatException.
					if (!curv.equals("null")) { 
						Double old_curv = this.termset.put(t,Double.parseDouble(curv));
						// On a repeated term the map keeps the later curvature, while termCurv
						// keeps the first one.
						if (old_curv == null) {
							termCurv.add(new TermCurvature(t, (Double.parseDouble(curv))));
						}
					}
					else { 
						if (this.termset.put(t,0.0) == null) {
							termCurv.add(new TermCurvature(t, (double) 0));
						}
					}
				}
			}
			return termCurv;
		} else {
			return termCurv;
		}
	}
	

	/**
	 * Replaces termset with the terms that pass the thresholds below, computed from the curvature
	 * sums and counts across internal_clusters. An empty list gives an empty termset.
	 */
	protected void setMergeTermset(ArrayList<Cluster> internal_clusters){

		//Parameters for term selection
		//TODO Add these as arguments
		double curv_th_mult = 0.7; //Curvature threshold on its own
		double curv_th_single = 0.4; //Curvature threshold together with a frequency of at least 0.5
		double freq_th_single = 0.6; //Frequency threshold together with a positive curvature

		//Total curvature of each term over the internal clusters
		HashMap<Term, Double> term_curv = new HashMap<Term, Double>();
		//Number of internal clusters containing each term
		HashMap<Term, Double> term_freq = new HashMap<Term, Double>(50);

		for (Cluster c : internal_clusters) {
			HashMap<Term, Double> termSet = c.getTermset();
			for (Term t: termSet.keySet()) {
				Double curv = termSet.get(t);
				// put returns the previous value, so each key becomes a running sum. Before
				// normalisation, curvatures 0.8 and 0.4 in two clusters give a total of 1.2 and a
				// count of 2.
				Double tot_curv = term_curv.put(t,curv);
				if (tot_curv != null) term_curv.put(t,tot_curv+curv);
				Double tot_freq = term_freq.put(t,1.0);
				if (tot_freq != null) term_freq.put(t,tot_freq+1.0);
			}
		}

		this.termset = new HashMap <Term, Double> ();

		Normalize.hashmap(term_curv, internal_clusters.size());
		Normalize.hashmap(term_freq, internal_clusters.size());

		//For each term check the thresholds.
		for (Term t: term_curv.keySet()) {
			Double curv = term_curv.get(t);
			Double freq = term_freq.get(t);
			// Single-character terms are never kept.
			boolean single = t.getTerm().length()>1;
			single &= (curv>=curv_th_mult || (freq>=freq_th_single && curv>0.0) || (curv>=curv_th_single && freq>=0.5));
			if (single) this.termset.put(t,curv);
		}
	}

	//COMPARE clusters based on number of members, so that the smaller set comes first
	public int compareToTerms(Object u) {
		return Integer.compare(getMembers().size(), ((Cluster)u).getMembers().size());
	}
	
	/**
	 * This overloads equals(Object) rather than overriding it, so hash-based collections and
	 * List.contains still compare by identity.
	 */
	public boolean equals(Cluster c) {
		boolean ret = true;
		Set<String> s = new TreeSet<String>();
		Set<String> sc = new TreeSet<String>();
		// Members are compared as sets, so order and repeats do not matter.
		s.addAll(this.members);
		sc.addAll(c.members);
		if (!s.equals(sc) || !sc.equals(s)) {
			
			ret = false;
		}
		if (internalClusters == null && c.internalClusters == null) { 
			return ret; 
		}
		// If exactly one side has internal clusters, the two are not equal.
		if (internalClusters == null || c.internalClusters == null) {
			if (c.internalClusters == null && internalClusters != null) {
				return false;
			}
			if (c.internalClusters != null && internalClusters == null) {
				return false;
			}	
		}
		if (c.internalClusters.size() != internalClusters.size()) {
			return false;
		}
		boolean eq = false;

		Set<Cluster> clust = new HashSet<Cluster>(internalClusters);
		Set<Cluster> sClust = new HashSet<Cluster>(c.internalClusters); 
		//for each element of the set of clusters
		for (Cluster d : clust) {
			eq = false;
			for (Cluster e : sClust) {
				//if another element of the set of clusters is equal to this
				if (d.equals(e)) {
					//then turn the switch on
					eq = true;		
				}			
			}
			//then if the switch stays off
			if (!eq) {
				//turn off the boolean and the whole return value.
				ret = false;
			}
		}
		return ret;	
	}

	/**
	 * The live list is returned, so changes made by the caller alter this cluster.
	 */
	public ArrayList<String> getMembers() {
		return members;
	}

	public ArrayList<Cluster> getInternalClusters() {
		return internalClusters;
	}

	@Override
	public String toString() {
		return getCluster();
	}

	///////////// SETTERS AND GETTERS
	public String getName() {return name;}

	public ArrayList<Term> getTerms() {return terms;}

	public void setName(String name) {this.name = name;}

	public HashMap<Term, Double> getTermset() {return termset;}

	public String getTime() {return time;}

	public void setTermset (HashMap<Term,Double> termset) {
		this.termset = termset;
	}

	public String getClusterNumber(){
		return this.clusternumber;
	}

	public void setInternalClusters(ArrayList<Cluster> internalClusters) {
		this.internalClusters = internalClusters;
	}

	public ArrayList<Cluster> getBestMatch() {
		return bestMatch;
	}

	/**
	 * Appends rather than replaces; resetBestMatch empties the list.
	 */
	public void setBestMatch(Cluster bestMatch) {
		this.bestMatch.add(bestMatch);
	}

	public void resetBestMatch() {
		this.bestMatch = new ArrayList<Cluster>();
	}

	public void setPreviousMatch(Cluster previousMatch) {
		this.previousMatch.add(previousMatch);
	}

	public boolean isSeen() {
		return seen;
	}

	public void setSeen(boolean seen) {
		this.seen = seen;
	}

	public boolean getHasBestMatch() {
		return hasBestMatch;
	}

	public void setHasBestMatch(boolean hasBestMatch) {
		this.hasBestMatch = hasBestMatch;
	}
	
	public boolean getHasPrevious() {
		return hasPrevious;
	}

	public void setHasPrevious(boolean hasPrevious) {
		this.hasPrevious = hasPrevious;
	}
	
	public void setCluster(String cluster) {
		this.cluster = cluster;
	}

	public String getCluster() {
		return this.cluster;
	}
	
	public void setCentroid(String line) {
		this.centroid = line;
	}

	public String getCentroid() {
		return this.centroid;
	}
	
	/**
	 * Every character other than an ASCII letter or an underscore is removed first, so digits,
	 * spaces and '&' are already gone.
	 */
	private static String cleanTerm(String t) {
        //Basic cleanup
        t = t.replaceAll("[^a-zA-Z_]","");
		t = t.trim();
		if (t.startsWith("_")) t = t.substring(1);
        if (t.contains(" ")) t.replace(" ", "_");
        if (t.contains("&")) t.replace("&", "");
        // replace removes every occurrence, not only the prefix: "the_bathe_house" becomes
        // "bahouse". The checks run in order, so "the_a_x" ends as "x".
        if (t.startsWith("the_")) t=t.replace("the_","");
        if (t.startsWith("a_")) t=t.replace("a_","");
        if (t.startsWith("an_")) t=t.replace("an_","");
        if (t.startsWith("at_")) t=t.replace("at_","");
        if (t.startsWith("by_")) t=t.replace("by_","");
        if (t.startsWith("to_")) t=t.replace("to_","");
        if (t.startsWith("and_")) t=t.replace("and_","");
        if (t.startsWith("one_")) t=t.replace("one_","");
        if (t.startsWith("two_")) t=t.replace("two_","");
		return t;
	}

}
