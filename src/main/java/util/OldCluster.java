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
 * This class represents a cluster of terms and their curvatures, read from a
 * single line of a cluster file.
 */
public class OldCluster {

	/**
	 * The cluster name followed by a tab and each kept term entry, in sorted TermCurvature order.
	 */
	protected String cluster; // the name of the cluster followed by its
	// terms.
	protected String name; // the name of the cluster is C_%YEAR%_%cluster
	// number%
	protected String time;
	protected String clusternumber; // the first token of the cluster line
	protected String centroid;
	protected HashMap<Term, Double> termset;
	protected ArrayList<Term> terms;
	protected ArrayList<String> members; // the cleaned terms of the cluster
	protected ArrayList<OldCluster> bestMatch; // used for connecting the dots.
	protected ArrayList<OldCluster> previousMatch;
	protected ArrayList<OldCluster> internalClusters;// if the cluster was a
	// merged cluster.
	protected int originalSize;

	/**
	 * The constructors reset this flag, and copies never inherit it.
	 */
	private boolean seen; // a boolean for differentiating whether a cluster has
	// been looked at yet or not.
	private boolean hasBestMatch;
	private boolean hasPrevious;

	public OldCluster() {
		setCluster(null);
		members = new ArrayList<String>();
		terms = new ArrayList<Term>();
		time = null;
		bestMatch = null;
		previousMatch = null;
		seen = false;
		hasBestMatch = false;
		hasPrevious = false;
		internalClusters = null;
		centroid = null;
	}

	/**
	 * creates a shallow copy of the cluster c
	 * 
	 * @param c
	 */
	public OldCluster(OldCluster c) {
		// The lists and maps are cloned, but the Term and OldCluster objects in them are shared
		// with c.
		setCluster(c.getCluster());
		this.members = (ArrayList<String>) c.members.clone();
		terms = (ArrayList<Term>) c.terms.clone();
		name = c.name;
		time = c.time;
		// c must have a termset; the no-arg and null-line constructors leave it null.
		termset = (HashMap<Term, Double>) c.termset.clone();
		// The copy starts with null match lists, so the adding setters throw NullPointerException
		// until a list is assigned.
		bestMatch = null;
		previousMatch = null;
		seen = false;
		hasBestMatch = false;
		hasPrevious = false;
		this.originalSize = c.originalSize;
		centroid = null;

		if (c.internalClusters != null)
			this.internalClusters = (ArrayList<OldCluster>) c.internalClusters.clone();

	}

	/**
	 * creates a new cluster while taking less than or equal to 20 terms in the
	 * cluster. The rest are viewed as noise.
	 * 
	 * @param line
	 */
	public OldCluster(String line) {
		ArrayList<TermCurvature> termCurv = new ArrayList<TermCurvature>();
		members = new ArrayList<String>();
		terms = new ArrayList<Term>();
		if (line != null) {
			// The prefix is added only when missing, so lines with and without "C_" yield the same
			// name.
			if (!line.startsWith("C_"))
				line = "C_" + line;

			termset = new HashMap<Term, Double>();
			StringTokenizer st = new StringTokenizer(line, "\t" + " ");
			clusternumber = st.nextToken();
			if (clusternumber.contains("C_"))
				name = clusternumber;
			else
				name = "C_" + clusternumber;
			setCluster(name);

			int countOriginalSize = 0;

			// The cap counts term/curvature pairs read, including pairs that cleaning later drops.
			// originalSize is therefore pairs read, not terms kept.
			while (st.hasMoreTokens() && countOriginalSize < 20) {
				countOriginalSize++;
				String s = st.nextToken();
				// Tokens must come in term/curvature pairs; an unpaired last term throws
				// NoSuchElementException.
				String curv = st.nextToken();
				s = cleanTerm(s);
				termCurv = setTermCurvforParts(s, curv, termCurv);
			}

			Collections.sort(termCurv);

			for (TermCurvature tc : termCurv) {
				// Only entries whose text appears verbatim after a tab in the raw line are
				// appended to the cluster string.
				if (line.contains("\t" + tc.toString()))
					this.setCluster(getCluster() + "\t" + tc.toString());
			}

			originalSize = countOriginalSize;
			// the time is the first four digits found in the line
			Pattern r = Pattern.compile("(\\d){4}");
			Matcher m = r.matcher(line);
			// The line must hold four consecutive digits, or group() throws IllegalStateException.
			m.find();
			time = m.group();
			this.setBestMatch(new ArrayList<OldCluster>());
			previousMatch = new ArrayList<OldCluster>();
			seen = false;
			hasBestMatch = false;
			hasPrevious = false;
			internalClusters = null;
			centroid = null;
		}
	}

	/**
	 * constructs a cluster that takes all of the terms of the line.
	 * 
	 * @param line
	 * @param time
	 */
	public OldCluster(String line, String time) {
		ArrayList<TermCurvature> termCurv = new ArrayList<TermCurvature>();
		members = new ArrayList<String>();
		terms = new ArrayList<Term>();
		if (line != null) {

			termset = new HashMap<Term, Double>();
			StringTokenizer st = new StringTokenizer(line, "\t" + " ");
			clusternumber = st.nextToken();
			name = "C_" + time + "_" + clusternumber;
			this.setCluster(name);
			while (st.hasMoreTokens()) {
				String s = st.nextToken();
				String curv = st.nextToken();
				s = cleanTerm(s);
				termCurv = setTermCurvforParts(s, curv, termCurv);

			}
			Collections.sort(termCurv);
			for (TermCurvature tc : termCurv) {
				if (line.contains("\t" + tc.toString()))
					this.setCluster(getCluster() + "\t" + tc.toString());

			}
			this.time = time;
			this.setBestMatch(new ArrayList<OldCluster>());
			previousMatch = new ArrayList<OldCluster>();
			seen = false;
			hasBestMatch = false;
			hasPrevious = false;
			internalClusters = null;
		}
	}

	/**
	 * constructs a cluster that takes terms of the line up to some limit
	 * <code>limit</code>.
	 * 
	 * @param line
	 * @param time
	 * @param limit
	 */
	public OldCluster(String line, String time, int limit) {
		ArrayList<TermCurvature> termCurv = new ArrayList<TermCurvature>();
		members = new ArrayList<String>();
		terms = new ArrayList<Term>();
		if (line != null) {
			if (!line.startsWith("C_"))
				line = "C_" + time + "_" + line;

			termset = new HashMap<Term, Double>();
			StringTokenizer st = new StringTokenizer(line, "\t" + " ");
			clusternumber = st.nextToken();
			name = clusternumber;
			this.setCluster(clusternumber);
			int count = 0;
			while (st.hasMoreTokens() && count < limit) {
				count++;
				String s = st.nextToken();
				String curv = st.nextToken();
				s = cleanTerm(s);
				termCurv = setTermCurvforParts(s, curv, termCurv);
			}
			Collections.sort(termCurv);
			for (TermCurvature tc : termCurv) {
				if (line.contains("\t" + tc.toString()))
					this.setCluster(getCluster() + "\t" + tc.toString());

			}
			originalSize = count;
			this.time = time;
			this.setBestMatch(new ArrayList<OldCluster>());
			previousMatch = new ArrayList<OldCluster>();
			seen = false;
			hasBestMatch = false;
			hasPrevious = false;
			internalClusters = null;
			centroid = null;
		}
	}

	/**
	 * will add to the list of term curvatures the TermCurvature of the term and
	 * curv.
	 * 
	 * @param s
	 * @param curv
	 * @param termCurv
	 * @return termCurv
	 */
	private ArrayList<TermCurvature> setTermCurvforParts(String s, String curv, ArrayList<TermCurvature> termCurv) {
		// Terms of one character are dropped here, and those of two characters at the length check
		// below, so only terms of three or more characters are kept.
		if (s.length() > 1) {
			ArrayList<String> parts;
			parts = new ArrayList<String>();
			parts.add(s);
			for (String part : parts) {
				if (part.length() > 2) {
					members.add(part);
					Term t = new Term(part);
					terms.add(t);
					// The literal "null" counts as curvature 0.0; any other non-numeric text
					// throws NumberFormatException.
					if (!curv.equals("null")) {
						// A repeated term overwrites its curvature in termset but adds no second
						// TermCurvature. members and terms still get the duplicate.
						Double old_curv = termset.put(t, Double.parseDouble(curv));
						if (old_curv == null) {
							termCurv.add(new TermCurvature(t, Double.parseDouble(curv)));
						}

					} else {
						if (termset.put(t, 0.0) == null)
							termCurv.add(new TermCurvature(t, 0.0));
					}
				}
			}
			return termCurv;
		}
		return termCurv;
	}

	/**
	 * @param line
	 * @param limit
	 *            the maximum number of terms read from the line
	 */
	public OldCluster(String line, int limit) {
		ArrayList<TermCurvature> termCurv = new ArrayList<TermCurvature>();
		members = new ArrayList<String>();
		terms = new ArrayList<Term>();
		if (line != null) {
			// Takes characters 2 to 5, e.g. "C_1999_3" gives "1999". Lines shorter than six
			// characters throw StringIndexOutOfBoundsException.
			time = line.substring(2, 6);

			termset = new HashMap<Term, Double>();
			StringTokenizer st = new StringTokenizer(line, "\t" + " ");
			clusternumber = st.nextToken();
			name = clusternumber;
			this.setCluster(name);
			int count = 0;
			while (st.hasMoreTokens() && count < limit) {
				count++;
				String s = st.nextToken();
				String curv = st.nextToken();
				s = cleanTerm(s);

				// Unlike the other constructors, this keeps two-character terms and does not
				// de-duplicate termCurv.
				if (s.length() > 1) {
					members.add(s);
					Term t = new Term(s);
					terms.add(t);
					if (!curv.equals("null")) {
						termset.put(t, Double.parseDouble(curv));
						termCurv.add(new TermCurvature(t, Double.parseDouble(curv)));
					} else {
						termset.put(t, 0.0);
						termCurv.add(new TermCurvature(t, 0.0));
					}

				}

			}
			Collections.sort(termCurv);
			for (TermCurvature tc : termCurv) {
				if (line.contains("\t" + tc.toString()))
					this.setCluster(getCluster() + "\t" + tc.toString());

			}
			time = time;
			this.setBestMatch(new ArrayList<OldCluster>());
			previousMatch = new ArrayList<OldCluster>();
			seen = false;
			hasBestMatch = false;
			hasPrevious = false;
			internalClusters = null;
			centroid = null;
		}
	}

	/*
	 * compares this cluster and u by their number of members.
	 */
	public int compareToTerms(Object u) {

		// Counts members with duplicates; u must be an OldCluster or a ClassCastException follows.
		return Integer.valueOf(this.getMembers().size()).compareTo(
				((OldCluster) u).getMembers().size());
	}

	/**
	 * will return true if and only if the following terms of c and this are
	 * equal
	 * <li><b>terms</b>
	 * <li>the sets of member terms will be equal </br>
	 * <li><b>internal clusters
	 * <li>if internal clusters exist in both then their internal clusters will
	 * be exactly equal
	 * <li>if a cluster is not equal to another at least one of the clusters
	 * doesn't have an internal cluster list.
	 * 
	 * @param c
	 * @return true if all terms and internal clusters are equal. else otherwise
	 */
	public boolean equals(OldCluster c) {
		boolean ret = true;
		Set<String> s = new TreeSet<String>();
		Set<String> sc = new TreeSet<String>();
		// Members are compared as sets, so order and repeats are ignored.
		s.addAll(this.members);
		sc.addAll(c.members);

		if (!((s.equals(sc)) && sc.equals(s)))
			ret = false;

		// Both lists null: the member result decides. Exactly one null: not equal.
		if (this.internalClusters != null || c.internalClusters != null) {
			if (c.internalClusters == null && this.internalClusters != null)
				return false;
		} else
			return ret;

		if (c.internalClusters != null && this.internalClusters == null)
			return false;

		if (c.internalClusters.size() != this.internalClusters.size())
			return false;

		boolean eq = false;
		// These sets collapse only identical objects, since OldCluster does not override hashCode.
		Set<OldCluster> clust = new HashSet<OldCluster>(this.internalClusters);
		Set<OldCluster> sClust = new HashSet<OldCluster>(c.internalClusters);
		for (OldCluster d : clust) {
			eq = false;
			for (OldCluster e : sClust) {
				// Recursive: each internal cluster of this must equal some internal cluster of c.
				if (d.equals(e))
					eq = true;
			}
			if (!eq)
				ret = false;
		}

		return ret;
	}

	public ArrayList<String> getMembers() {

		return this.members;
	}

	public ArrayList<OldCluster> getInternalClusters() {
		return this.internalClusters;
	}

	@Override
	public String toString() {
		return getCluster();
	}

	public String getName() {

		return name;
	}

	public ArrayList<Term> getTerms() {
		return terms;
	}

	public void setName(String name) {
		this.name = name;
	}

	public HashMap<Term, Double> getTermset() {
		return this.termset;
	}

	public String getTime() {
		return this.time;
	}

	public void setTermset(HashMap<Term, Double> termset) {
		this.termset = termset;
	}

	public String getClusterNumber() {
		return clusternumber;
	}

	public ArrayList<OldCluster> getBestMatch() {
		return bestMatch;
	}

	/**
	 * Appends rather than replaces; resetBestMatch empties the list.
	 */
	public void setBestMatch(OldCluster bestMatch) {
		this.bestMatch.add(bestMatch);
	}

	public void setInternalClusters(ArrayList<OldCluster> internalClusters) {
		this.internalClusters = internalClusters;
	}

	public void resetBestMatch() {
		this.bestMatch = new ArrayList<OldCluster>();
	}

	public ArrayList<OldCluster> getPreviousMatch() {
		return this.previousMatch;
	}

	/**
	 * Appends to the list; it throws NullPointerException while previousMatch is null.
	 */
	public void setPreviousMatch(OldCluster previousMatch) {
		this.previousMatch.add(previousMatch);
	}

	public boolean isSeen() {
		return this.seen;
	}

	public void setSeen(boolean seen) {
		this.seen = seen;
	}

	public boolean getHasBestMatch() {
		return this.hasBestMatch;
	}

	public void setHasBestMatch(boolean hasBestMatch) {
		this.hasBestMatch = hasBestMatch;
	}

	public boolean getHasPrevious() {
		return this.hasPrevious;
	}

	public void setHasPrevious(boolean hasPrevious) {
		this.hasPrevious = hasPrevious;
	}

	public void setCluster(String cluster) {
		this.cluster = cluster;
	}

	public String getCluster() {
		return cluster;
	}

	public void setCentroid(String line) {
		centroid = line;
	}

	public String getCentroid() {
		return centroid;
	}

	public void setBestMatch(ArrayList<OldCluster> bestMatch) {
		this.bestMatch = bestMatch;
	}
	

	/**
	 * erases all characters other than letters and underscores from the given
	 * String: t, and strips a leading underscore and some leading filler words
	 * 
	 * @param t
	 * @return t clean version of t
	 */
	private static String cleanTerm(String t) {
		t = t.replaceAll("[^a-zA-Z_]", "");
		t = t.trim();
		if (t.startsWith("_"))
			t = t.substring(1);

		if (t.contains(" "))
			t.replace(" ", "_");

		if (t.contains("&"))
			t.replace("&", "");

		if (t.startsWith("the_"))
			t = t.replace("the_", "");

		if (t.startsWith("a_"))
			t = t.replace("a_", "");

		if (t.startsWith("an_"))
			t = t.replace("an_", "");

		if (t.startsWith("at_"))
			t = t.replace("at_", "");

		if (t.startsWith("by_"))
			t = t.replace("by_", "");

		if (t.startsWith("to_"))
			t = t.replace("to_", "");
		if (t.startsWith("and_"))
			t = t.replace("and_", "");

		if (t.startsWith("one_"))
			t = t.replace("one_", "");

		if (t.startsWith("two_"))
			t = t.replace("two_", "");

		return t;
	}

	protected void setMergeTermset(ArrayList<OldCluster> internal_clusters) {
		HashMap<Term, Double> term_curv = new HashMap<Term, Double>();
		HashMap<Term, Double> term_freq = new HashMap<Term, Double>(50);

		for (OldCluster c : internal_clusters) {
			HashMap<Term, Double> termSet = c.getTermset();
			for (Term t : termSet.keySet()) {
				Double curv = termSet.get(t);
				// put returns the prior sum, so repeated terms accumulate. Curvatures 0.5 and 0.3
				// from two clusters give 0.8 and frequency 2.0 before normalizing.
				Double tot_curv = term_curv.put(t, curv);
				if (tot_curv != null) {
					term_curv.put(t, tot_curv + curv);
				}
				Double tot_freq = term_freq.put(t, 1.0);
				if (tot_freq != null) {
					term_freq.put(t, tot_freq + 1);
				}
			}
		}
		// Any earlier termset is replaced, not merged.
		termset = new HashMap<Term, Double>();
		Normalize.hashmap(term_curv, internal_clusters.size());
		Normalize.hashmap(term_freq, internal_clusters.size());

		// now we go about re adding the terms that meet the requirements of
		// being in a new term set
		for (Term t : term_curv.keySet()) {
			Double curv = term_curv.get(t);
			// Never null, because every key of term_curv was also put into term_freq.
			Double freq = term_freq.get(t);
			// Non-short-circuit & and | evaluate every test. A term is kept at curvature 0.7 or
			// more, at frequency 0.6 or more with positive curvature, or at curvature 0.4 and
			// frequency 0.5 or more.
			if (t.getTerm().length() > 1 &
					(curv >= .7 | (freq >= .6 && curv > 0) | (curv >= .4 && freq >= .5)))
				termset.put(t, curv);
		}

	}

}
