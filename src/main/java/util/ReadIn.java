package util;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.log4j.Logger;

/**
 * Main class for reading in cluster data in various form types.
 */
public class ReadIn {
	final static Logger log = Logger.getLogger(ReadIn.class);

	/**
	 * @param clusterFile
	 *            each line of this file must have the term <code>term</code>
	 *            somewhere in the line.
	 * @param clusterlocation
	 * @param queryterm
	 * @return a HashSet of Units, each line is representative of a different
	 *         unit. Only those lines with the <code>queryterm</code> are
	 *         added.
	 */
	public static HashSet<Unit> Clusters(String clusterFile, String clusterlocation, String queryterm)
			throws IOException {
		// Only names containing ".txt" are read; any other name gives null.
		if (clusterFile != null && clusterFile.contains(".txt")) {
			HashSet<Unit> set = new HashSet<Unit>();
			String time = "";
			time = GetTime.asString(clusterFile);
			String line;
			// queryterm becomes part of the regex unescaped, so its metacharacters take effect. \b
			// limits matches to whole words.
			Pattern r = Pattern.compile("\\b" + queryterm + "\\b");
			try {

				BufferedReader inFile = new BufferedReader(new FileReader(clusterlocation + File.separator
						+ clusterFile));

				line = inFile.readLine();
				while (line != null) {

					Matcher m = r.matcher(line);

					if (m.find()) {
						set.add(new Unit(line, time));
					}
					line = inFile.readLine();
				}
				inFile.close();

			} catch (FileNotFoundException e) {

				log.info(e);
				// A missing file gives null; other IOExceptions propagate.
				return null;
			}
			return set;
		}
		return null;

	}

	/**
	 * @param clusterFile
	 * @param clusterlocation
	 * @return a cluster file from a given directory name and initializing a
	 *         Unit having ALL of the lines in the cluster file.
	 */
	public static HashSet<Unit> Clusters(String clusterFile, String clusterlocation) throws IOException {
		if (clusterFile != null && clusterFile.contains(".txt")) {
			HashSet<Unit> set = new HashSet<Unit>();
			String time = "";
			time = GetTime.asString(clusterFile);
			String line;

			try {

				BufferedReader inFile = new BufferedReader(new FileReader(clusterlocation + File.separator
						+ clusterFile));

				line = inFile.readLine();
				HashSet<String> names = new HashSet<String>();
				while (line != null) {
					Unit u = new Unit(line, time);
					// The first repeat of a name gets "_1" so the units stay distinguishable.
					if (!names.add(u.getName())) {
						u.setName(u.getName() + "_1");
						log.fatal("we had a name collision " + u.getName());
					}
					set.add(u);

					line = inFile.readLine();
				}
				inFile.close();

			} catch (FileNotFoundException e) {

				log.info(e);
				return null;
			}
			return set;
		}
		return null;

	}

	/**
	 * 
	 * @param clusterFile
	 * @param clusterlocation
	 * @param query 
	 * @return
	 * @throws IOException
	 */
	public static HashSet<Unit> FilteredClusters(String clusterFile, String clusterlocation, String query) throws IOException {
		if (clusterFile != null && clusterFile.contains(".txt")) {
			HashSet<Unit> set = new HashSet<Unit>();
			String time = "";
			time = GetTime.asString(clusterFile);
			String line;
			// The + after query repeats its last character, e.g. "war" also matches "warr".
			Pattern pat = Pattern.compile("\\b+" + query + "+\\b");
			log.info("time " + time );
			try {

				BufferedReader inFile = new BufferedReader(new FileReader(clusterlocation + File.separator
						+ clusterFile));

				line = inFile.readLine();
				while (line != null) {
					Matcher m = pat.matcher(line);
					if (m.find()) {
						set.add(new Unit(line, time));
						log.fatal(line);
					}
					line = inFile.readLine();
				}
				inFile.close();

			} catch (FileNotFoundException e) {

				log.info(e);
				return null;
			}
			return set;
		}
		return null;
	}

	/**
	 * returns a list of the files in the directory given by
	 * <code>clusterlocation</code> whose names contain <code>clustcoeff</code>.
	 * 
	 * @param clusterlocation
	 * @return an array list of the matching clusters in this directory
	 */
	public static ArrayList<String> Directory(String clusterlocation, String clustcoeff) {

		File directory = new File(clusterlocation);
		// list() returns null when the location is not a readable directory, and the sort then
		// throws NullPointerException.
		String[] clusters = directory.list();
		Arrays.sort(clusters);

		// Leading sorted names are nulled until one contains clustcoeff or "clusters".
		for (int i = 0; i < clusters.length && !clusters[i].contains(clustcoeff); i++) {
			if (clusters[i].contains("clusters")) {
				break;
			} else
				clusters[i] = null;
		}
		ArrayList<String> non_empty_clusters = new ArrayList<String>();
		for (String cl : clusters) {
			if (cl != null && cl.contains(clustcoeff)) {
				non_empty_clusters.add(cl);
			}
		}

		return non_empty_clusters;
	}

	/**
	 * returns a HashMap<String, ArrayList<String>> identified by
	 * {@code year as string -> cluster file name}
	 * 
	 * @param clusterlocation
	 * @return the directory
	 */

	public static HashMap<String, ArrayList<String>> Directory(String clusterlocation) {

		HashMap<String, ArrayList<String>> clusters = new HashMap<String, ArrayList<String>>(230);
		File directory = new File(clusterlocation);
		String[] clusterslist = directory.list();
		Arrays.sort(clusterslist);
		for (String cluster : clusterslist) {

			int end = cluster.lastIndexOf("_");
			// The year is the four characters before the last underscore, e.g. "c_1999_0.txt"
			// gives "1999". Names lacking that throw StringIndexOutOfBoundsException.
			String year = cluster.substring(end - 4, end);

			ArrayList<String> s = new ArrayList<String>();
			s.add(cluster);
			// put returns the existing list for this year. The name is appended to it and the list
			// is put back, keeping names in sorted order.
			s = clusters.put(year, s);
			if (s != null) {
				s.add(cluster);
				clusters.put(year, s);
			}
		}
		return clusters;
	}

	/**
	 * This reads in the cluster files from a given clusterlocation and returns
	 * a map that is identified by an {code Integer}, which represents the set
	 * of clusters of each unique string that "look" similar to one another by
	 * being in the same time period, and HashSet of units. All of the String
	 * terms must contain the term <code>term</code>
	 * 
	 * @param term
	 * @return a collection of {code Unit}s that have a similar time and come
	 *         from the same file.
	 */
	public static HashMap<Integer, HashSet<Unit>> ClusterFileAllClusters(String clusterlocation, String clustcoeff,
			String term) {
		HashMap<Integer, HashSet<Unit>> clusters = new HashMap<Integer, HashSet<Unit>>();
		File directory = new File(clusterlocation);

		// every file in the directory
		File[] clusterslist = directory.listFiles();
		String line;
		Pattern r = Pattern.compile("\\b" + term + "\\b");
		/* count is how many lines matched the term. */
		int count = 0;
		for (File clusterfile : clusterslist) {
			// Files qualify when their name holds the term as an underscore-delimited part and
			// contains clustcoeff.
			if (((clusterfile.getName().contains("_" + term + "_")) || (clusterfile.getName()
					.contains("_" + term + ".")))
					&& clusterfile.getName().contains(clustcoeff)) {

				try {

					BufferedReader inFile = new BufferedReader(new FileReader(clusterfile));
					line = inFile.readLine();
					HashSet<Unit> c = new HashSet<Unit>();
					// The starting year comes from the first line, whether or not it matches the
					// term.
					String previous_year = GetTime.asString(line);
					int i = 0;

					// while line is not empty
					while (line != null) {
						// check if line contains our search term

						Matcher m = r.matcher(line);
						if (m.find()) {

							String year = GetTime.asString(line);
							// Consecutive matching lines of the same year share a set. A year that
							// recurs later gets a new index.
							if (previous_year.equals(year)) {
								c.add(BuildUnit.build(line));
							} else {

								// only add if there is something to add
								if (c.size() > 0)
									clusters.put(i, c);
								// new year for line, so increment and add it to
								// a new set
								i++;
								c = new HashSet<Unit>();
								previous_year = year;
								c.add(BuildUnit.build(line));
							}
							count++;
						}

						// read in the next line if there is one
						line = inFile.readLine();

					}
					// The last set is stored even when empty. The index restarts at 0 for each
					// file, so later files replace earlier entries under the same index.
					clusters.put(i, c);
					inFile.close();

				} catch (Exception e) {
					log.info("this is the exception for reading in cluster file from " + clusterlocation + " term"
							+ term);
				}

			}
		}

		log.info(term + " #clusters " + count);
		return clusters;
	}

	/**
	 * Like {@link #ClusterFileAllClusters}, but reads the files whose names contain
	 * <code>nameFilter</code> and <code>clustcoeff</code> and keeps every line. Consecutive lines
	 * of the same year share a set; the sets are keyed 0, 1, 2... over all files read.
	 */
	public static HashMap<Integer, HashSet<Unit>> ClusterFileAllClustersToUnits(String clusterlocation,
			String clustcoeff, String nameFilter) {
		HashMap<Integer, HashSet<Unit>> clusters = new HashMap<Integer, HashSet<Unit>>();
		File[] clusterslist = new File(clusterlocation).listFiles();
		Arrays.sort(clusterslist);
		String line;
		int i = 0;
		for (File clusterfile : clusterslist) {
			if (clusterfile.getName().contains(nameFilter) && clusterfile.getName().contains(clustcoeff)) {
				try {
					BufferedReader inFile = new BufferedReader(new FileReader(clusterfile));
					line = inFile.readLine();
					HashSet<Unit> c = new HashSet<Unit>();
					String previous_year = GetTime.asString(line);
					while (line != null) {
						String year = GetTime.asString(line);
						// a new year closes the set of the previous one
						if (!previous_year.equals(year)) {
							clusters.put(i++, c);
							c = new HashSet<Unit>();
							previous_year = year;
						}
						c.add(BuildUnit.build(line));
						line = inFile.readLine();
					}
					clusters.put(i++, c);
					inFile.close();
				} catch (Exception e) {
					log.info("this is the exception for reading in cluster file " + clusterfile + " " + e);
				}
			}
		}
		return clusters;
	}

	/**
	 * Reads a unit file as written by tracking.CreatingUnits. Each "UNIT:" line starts a unit whose
	 * internal clusters are the following lines up to the blank line; the header and histogram
	 * lines are skipped, and so is a cluster line that does not parse.
	 * 
	 * @return the units, empty when the file cannot be read
	 */
	public static HashSet<Unit> Units(File unitFile) {
		HashSet<Unit> units = new HashSet<Unit>();
		try {
			BufferedReader inFile = new BufferedReader(new FileReader(unitFile));
			String line;
			boolean inUnit = false;
			Unit u = null;
			while ((line = inFile.readLine()) != null) {
				if (line.startsWith("UNIT:")) {
					inUnit = true;
					u = null;
				} else if (line.trim().length() == 0) {
					inUnit = false;
				} else if (inUnit) {
					try {
						Unit c = BuildUnit.build(line);
						if (u == null) {
							// the first cluster gives the unit its name and time
							u = c;
							u.setMergeTermset(u.getInternalClusters());
							units.add(u);
						} else {
							u.addCluster(c);
						}
					} catch (Exception e) {
						log.info("skipping cluster line " + line + " " + e);
					}
				}
			}
			inFile.close();
		} catch (IOException e) {
			log.info(e);
		}
		return units;
	}

}
