/*
 * Reads cluster and corpus files into collections keyed by year or by position. Each kept line of
 * a cluster file becomes a Unit, stamped with the first four-digit run of the file name or built
 * by BuildUnit. Several readers keep only lines that hold a query term as a whole word. The
 * Directory methods and Digidaily sort folder listings and take years from fixed positions in file
 * names, so names must follow that layout. Single-file readers return null when the name lacks
 * ".txt" or the file is missing.
 */
package general;

import CUP.BuildUnit;
import CUP.Unit;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.log4j.Logger;

public class ReadIn {

	final static Logger log = Logger.getLogger(ReadIn.class);

	static String sep = File.separator;

	/**
	 * Takes cluster file and term to fetch out clusters containing term from
	 * file
	 * 
	 * @param clusterFile
	 *            file name to cluster (i.e. digi_1968.txt)
	 * @param clusterlocation
	 *            where file lies
	 * @param queryterm
	 *            term for which to look for
	 * @return clusters for the year
	 * @throws IOException
	 */
	public static HashSet<Unit> Clusters(String clusterFile,
			String clusterlocation, String queryterm, int maxTerms)
			throws IOException {
		if (clusterFile != null && clusterFile.contains(".txt")) {
			HashSet<Unit> set = new HashSet<Unit>();
			String time = "";
			// The stamp is the first four-digit run in the file name, so "digi_1968.txt" gives
			// "1968"; a name without such a run makes GetTime.asString throw.
			time = GetTime.asString(clusterFile);
			// The term is inserted as regex syntax between word boundaries, so only lines holding
			// it as a whole word become units.
			Pattern r = Pattern.compile("\\b" + queryterm + "\\b");
			try {
				BufferedReader inFile = new BufferedReader(new FileReader(
						clusterlocation + File.separator + clusterFile));

				for (String line = inFile.readLine(); line != null; line = inFile
						.readLine()) {
					Matcher m = r.matcher(line);
					if (m.find()) {
						set.add(new Unit(line, time, maxTerms));
					}
				}
				inFile.close();
				return set;

			}

			catch (FileNotFoundException e) {
				log.info(e);
				return null;
			}
		} else
			return null;
	}

	/**
	 * Takes cluster file to fetch out all clusters from file
	 * 
	 * @param clusterFile
	 *            file name to cluster (i.e. digi_1968.txt)
	 * @param clusterlocation
	 *            where file lies
	 * @return clusters for the year
	 * @throws IOException
	 */
	public static HashSet<Unit> Clusters(String clusterFile,
			String clusterlocation, int maxTerms) throws IOException {
		if (clusterFile != null && clusterFile.contains(".txt")) {
			HashSet<Unit> set = new HashSet<Unit>();
			String time = "";
			time = GetTime.asString(clusterFile);
			try {
				BufferedReader inFile = new BufferedReader(new FileReader(
						clusterlocation + File.separator + clusterFile));
				HashSet<String> names = new HashSet<String>();
				for (String line = inFile.readLine(); line != null; line = inFile
						.readLine()) {
					Unit u = new Unit(line, time, maxTerms);
					// A Unit whose name was already seen gets "_1" appended and is logged; only
					// the original names are tracked in the set.
					if (!names.add(u.getName())) {
						u.setName(u.getName() + "_1");
						log.fatal("we had a name collision " + u.getName());
					}
					set.add(u);
				}
				inFile.close();
				return set;

			}

			catch (FileNotFoundException e) {
				log.info(e);
				return null;
			}
		} else
			return null;
	}

	public static HashSet<Unit> FilteredClusters(String clusterFile,
			String clusterlocation, String query, int maxTerms)
			throws IOException {
		if (clusterFile != null && clusterFile.contains(".txt")) {
			HashSet<Unit> set = new HashSet<Unit>();
			String time = "";
			time = GetTime.asString(clusterFile);
			// The "+" after the query repeats its last character, so "hus" also matches "husss";
			// every kept line is logged at fatal level.
			Pattern pat = Pattern.compile("\\b+" + query + "+\\b");
			log.info("time " + time);
			try {
				BufferedReader inFile = new BufferedReader(new FileReader(
						clusterlocation + File.separator + clusterFile));

				for (String line = inFile.readLine(); line != null; line = inFile
						.readLine()) {
					Matcher m = pat.matcher(line);
					if (m.find()) {
						set.add(new Unit(line, time, maxTerms));
						log.fatal(line);
					}

				}
				inFile.close();
				return set;

			}

			catch (FileNotFoundException e) {
				log.info(e);
				return null;
			}
		} else
			return null;
	}

	public static ArrayList<String> Directory(String clusterlocation,
			String clustcoeff) {

		File directory = new File(clusterlocation);
		String[] clusters = directory.list();
		Arrays.sort(clusters);
		int i = 0;
		// Clears the entries before the first name holding clustcoeff or "clusters"; the loop
		// below then keeps only names containing clustcoeff, in sorted order.
		while (true) {

			if (i >= clusters.length
					|| clusters[i].contains(clustcoeff)
					|| clusters[i].contains("clusters")) {
				break;
			}
			clusters[i] = null;
			i++;
		}

		ArrayList<String> non_empty_clusters = new ArrayList<String>();
		for (String cl : clusters) { // remove empty spot in array
			if (cl != null && cl.contains(clustcoeff)) {

				non_empty_clusters.add(cl);
			}
		}

		return non_empty_clusters;
	}

	public static HashMap<String, ArrayList<String>> Directory(
			String clusterlocation) {

		HashMap<String, ArrayList<String>> clusters = new HashMap<String, ArrayList<String>>(
				230);
		File directory = new File(clusterlocation);
		String[] clusterslist = directory.list();
		Arrays.sort(clusterslist);

		for (String cluster : clusterslist) {

			int end = cluster.lastIndexOf("_");
			// The year is the four characters before the last "_", so "digi_1968_a.txt" gives
			// "1968"; fewer than four characters there throws.
			String year = cluster.substring(end - 4, end);
			ArrayList<String> s = new ArrayList<String>();
			s.add(cluster);
			// put returns any list already stored for the year; the name is then added to that
			// list and it is stored again, so one year's names accumulate in sorted order.
			s = clusters.put(year, s);
			// If the list of clusters for the year is not null, add found
			// cluster to it
			if (s != null) {
				s.add(cluster);
				clusters.put(year, s);
			}

		}

		return clusters;
	}

	public static HashMap<Integer, HashSet<Unit>> ClusterFileAllClusters(
			String clusterlocation, String clustcoeff, String term, int maxTerms) {

		HashMap<Integer, HashSet<Unit>> clusters = new HashMap<Integer, HashSet<Unit>>();
		File directory = new File(clusterlocation);

		File[] clusterslist = directory.listFiles();
		Pattern r = Pattern.compile("\\b" + term + "\\b");
		int count = 0;
		for (File clusterfile : clusterslist) {
			// Only files whose name holds the term between "_" and "_" or "." and that also
			// contain clustcoeff are read; all of them fill the same map.
			if ((clusterfile.getName().contains("_" + term + "_") || clusterfile
					.getName().contains("_" + term + "."))
					&& clusterfile.getName().contains(clustcoeff)) {
				try {
					BufferedReader inFile = new BufferedReader(new FileReader(
							clusterfile));

					String line = inFile.readLine();
					HashSet<Unit> c = new HashSet<Unit>();
					String previous_year = GetTime.asString(line);
					int yearIndex = 0;
					// Matching lines are grouped into runs of one year, keyed by a running index
					// rather than the year: lines from 1968, 1968 and 1970 give index 0 with two
					// units and index 1 with one. previous_year comes from the first line even if
					// that line does not match, so the first stored index can be 1.
					while (line != null) {

						Matcher m = r.matcher(line);
						if (m.find()) {
							String year = GetTime.asString(line);
							if (previous_year.equals(year)) {
								c.add(BuildUnit.build(line, maxTerms));

							} else {
								// An empty run is skipped here, but the final run below is stored
								// even if empty.
								if (c.size() > 0)
									clusters.put(yearIndex, c);
								yearIndex++;
								c = new HashSet<Unit>();
								previous_year = year;
								c.add(BuildUnit.build(line, maxTerms));
							}
							count++;
						}
						line = inFile.readLine();
					}
					// add last cluster
					clusters.put(yearIndex, c);
					inFile.close();

				} catch (Exception e) {
					log.info("this is the exception for reading in cluster file from "
							+ clusterlocation + " term" + term);
				}
			}

		}
		log.info(term + " #clusters " + count);
		return clusters;

	}

	/**
	 * Go through the selected file and read in up to the first tab from each
	 * row.
	 * 
	 * @param file
	 *            location of the file to read
	 * @return set of first columns that contain no space
	 * @throws IOException
	 */
	public static HashSet<String> FileToHashSet(String file) throws IOException {
		if (file != null && file.contains(".txt")) {
			HashSet<String> set = new HashSet<String>();

			try {
				BufferedReader inFile = new BufferedReader(
						new InputStreamReader(new FileInputStream(file), "UTF-8"));

				String s = "";
				String line = inFile.readLine();
				while (line != null) {

					// Keeps the first tab column of each line, dropping values that contain a
					// space.
					s = line.split("\t")[0];
					if (!s.contains(" ")) {
						set.add(s);
					}
					line = inFile.readLine();
				}
				inFile.close();
				return set;
			}

			catch (FileNotFoundException e) {
				log.info(e);
				return null;
			}
		} else
			return null;
	}

	public static HashMap<String, HashSet<File>> Digidaily(String data,
			String fileNameEndingfilter, String fileNameFilter) {
		HashMap<String, HashSet<File>> filesEachYear = new HashMap<String, HashSet<File>>();

		String[] dirs = new File(data).list();

		Arrays.sort(dirs);

		int count = 0;
		for (String d : dirs) {
			// A subfolder qualifies if its name holds fileNameFilter and does not end with
			// fileNameEndingfilter. Its files come from an "export" folder, and listFiles gives
			// null when that folder is absent.
			if (d.contains(fileNameFilter) && !d.endsWith(fileNameEndingfilter)) {
				HashSet<File> fileList = new HashSet<File>();

				File f_annot = new File(data + sep + d + sep + "export");

				File[] files = f_annot.listFiles();

				if (files != null) {
					String year;

					Arrays.sort(files);
					String previous_year = "";

					for (File f : files) {

						String file = f.toString();
						if (file.endsWith(".xml")) {
							// The year is the four characters before the last "-" of the full
							// path, e.g. ".../a_1903-001.xml" gives "1903".
							year = file.substring(file.lastIndexOf("-") - 4,
									file.lastIndexOf("-"));

							// Sorted files put one year's files in a run. When the year changes,
							// the finished run is stored and merged with any set already stored
							// for that year from an earlier folder.
							if (!year.equals(previous_year)) {

								if (!previous_year.equals("")) {
									HashSet<File> previous_fileList = filesEachYear
											.put(previous_year, fileList);
									if (previous_fileList != null) {
										fileList.addAll(previous_fileList);
										filesEachYear.put(previous_year, fileList);
									}
								}
								previous_year = year;
								fileList = new HashSet<File>();
								fileList.add(f);

							} else {

								fileList.add(f);
							}
						}
					}
					// store the files of the last year
					if (!previous_year.equals("")) {
						HashSet<File> previous_fileList = filesEachYear.put(
								previous_year, fileList);
						if (previous_fileList != null) {
							fileList.addAll(previous_fileList);
							filesEachYear.put(previous_year, fileList);
						}
					}

				}
			}
		}
		// make a tree set for sorted iteration over years
		TreeSet<String> sortedFiles = new TreeSet<String>();
		for (String year : filesEachYear.keySet()) {
			// keep only keys that look like years
			if (year.startsWith("1") || year.startsWith("2")) {
				sortedFiles.add(year);
			}
		}

		for (String year : sortedFiles) {
			HashSet<File> files = filesEachYear.get(year);
			log.debug(year + "\t" + files.size());
			log.debug(year + "\t" + files.size());
			count += files.size();
		}
		log.info("total amount of files " + count);
		return filesEachYear;
	}

}
