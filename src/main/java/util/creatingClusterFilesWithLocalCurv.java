/*
 * Adds a local curvature value to each member of existing word clusters, per query term and per
 * year. `makeAssignments` must run first to set the directories and the fixed term list. For each
 * term, `main` loads each yearly graph file into the shared `coMa` matrix. It then reads two
 * cluster files for that year; the first goes to the "localcurv0.3_" output and the second to
 * "localcurv0.5_". `getLocalCurv` reads `coMa` to rebuild every cluster line with curvatures, and
 * `main` writes the line prefixed by the year.
 */
package util;

import CoOccurrence.CoOccurrenceMatrix;
import CoOccurrence.Dictionary;
import CoOccurrence.FactoryforMatrixSWsynonyms;

import Settings.Properties;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.StringTokenizer;

import org.apache.log4j.Logger;

public class creatingClusterFilesWithLocalCurv {

	/**
	 * Shared matrix: set by `main` for each graph file and read by `getLocalCurv`.
	 */
	private static CoOccurrenceMatrix coMa = new CoOccurrenceMatrix(
			new Dictionary());

	static Logger log;
	private static String graph_location_dir;
	private static File clust_location_dir;
	private static String clust_output_location;
	private static String clust_coeff;
	private static BufferedReader inFile;
	private static PrintWriter cluster_file;
	private static String sep = File.separator;
	private static String[] queryTerms;
	private static PrintWriter cluster_outfile_03;
	private static PrintWriter cluster_outfile_05;
	private static HashMap<String, ArrayList<String>> clusters_year;

	public static void main(String[] Args) {
		log = Logger.getLogger(creatingClusterFilesWithLocalCurv.class);
		makeAssignments(Args);

		for (String term : queryTerms) {

			File graph_term = new File(graph_location_dir + sep + term);
			clusters_year = ReadIn.Directory(clust_location_dir + sep + term);

			try {
				cluster_outfile_03 = new PrintWriter(new FileWriter(
						clust_output_location + File.separator + "localcurv0.3_"
								+ term + ".txt"));
				cluster_outfile_05 = new PrintWriter(new FileWriter(
						clust_output_location + File.separator + "localcurv0.5_"
								+ term + ".txt"));

				File[] graph_files = graph_term.listFiles();
				// Sorting makes graph files, and so years, get processed in name order.
				Arrays.sort(graph_files);
				log.fatal("number of graphs: " + graph_files.length
						+ " for terms: " + term);
				for (File graph_term_year : graph_files) {
					// The year is the four characters after the term and one separator. With term
					// "abc" and file name "abc_1995x", start is 0+3+1=4, and substring(4,8) gives
					// "1995".
					int start = graph_term_year.getName()
							.lastIndexOf(term) + term.length() + 1;
					String year = graph_term_year.getName()
							.substring(start, start + 4);

					coMa = FactoryforMatrixSWsynonyms.createMatrixFromFile(
							new FileReader(graph_term_year),
							new Dictionary());
					// Years whose graph yields an empty matrix write no cluster lines.
					if (coMa.size() > 0) {

						log.info(term + " " + year);
						ArrayList<String> clusterFiles = clusters_year
								.get(year);

						// Pass 1 reads the year's first cluster file into the 0.3 writer, and pass
						// 2 reads the second into the 0.5 writer.
						for (int Number = 1; Number <= 2; Number++) {
							if (Number == 1) {
								clust_coeff = "0.3";
								cluster_file = cluster_outfile_03;
								inFile = new BufferedReader(new FileReader(
										new File(clust_location_dir + sep +
												term + sep
												+ clusterFiles.get(0))));
							} else {
								clust_coeff = "0.5";
								cluster_file = cluster_outfile_05;
								inFile = new BufferedReader(
										new FileReader(new File(
												clust_location_dir + sep + term
														+ sep
														+ clusterFiles.get(1))));
							}
							String line = inFile.readLine();

							while (line != null) {

								String new_cluster = getLocalCurv(line);

								Cluster clust = new Cluster(new_cluster, "");
								// The first three characters of the cluster string are dropped and
								// replaced by the year and an underscore.
								cluster_file.println(year + "_"
										+ clust.getCluster().substring(3));
								cluster_file.flush();
								line = inFile.readLine();

							}
							inFile.close();
						}

					}

					// Resets the shared matrix before the next graph file is read.
					coMa = new CoOccurrenceMatrix(null);

				}

				cluster_outfile_03.close();
				cluster_outfile_05.close();
				cluster_file.close();
			} catch (FileNotFoundException e) {
				log.info(e);
			} catch (IOException e) {
				log.info(e);
			}

		}

	}

	private static String getLocalCurv(String line) {
		// The first tab-separated field is kept as the cluster's head, and the following fields
		// are members.
		StringTokenizer st = new StringTokenizer(line, "\t");
		String new_cluster = st.nextToken();
		ArrayList<String> seed = new ArrayList<String>();
		HashMap<Term, Double> local_curv = new HashMap<Term, Double>();
		// take at most the first 20 members of the cluster
		int count = 0;
		while (st.hasMoreTokens() && count < 20) {
			count++;
			String member = st.nextToken();
			// Spaces become underscores so members match the matrix's term form.
			if (member.contains(" ")) {
				member = member.replace(" ", "_");
			}
			seed.add(member);
		}
		
		// Curvature is computed on the sub-matrix holding only these seed members, not on the
		// whole graph.
		CoOccurrenceMatrix subMa=coMa.extractPartOfMatrix(0, seed);
		local_curv=CalcLocalCurv.calculateCurvature(subMa);
		for (String m : seed) {
			new_cluster = new_cluster.concat("\t" + m + " "
					+ local_curv.get(new Term(m)));
		}
		return new_cluster;
	}

	private static boolean readInFiles(String term) {
		try {
			inFile = new BufferedReader(new FileReader(clust_location_dir + sep
					+ term));
			return true;
		} catch (FileNotFoundException e) {
			log.info(e);
			return false;
		} catch (IOException e) {
			log.info(e);
			return false;
		}

	}

	private static void makeAssignments(String[] Args) {
		// When any argument is given, the first three are read as the graph directory, the cluster
		// directory and the output directory. Otherwise `Properties` values are used. The query
		// term list is fixed either way.
		if (Args.length > 0) {
			graph_location_dir = Args[0];
			clust_location_dir = new File(Args[1]);
			clust_output_location = Args[2];
		} else {
			graph_location_dir = Properties.graph;
			clust_location_dir = new File(Properties.clusters + sep);
			clust_output_location = "F:/home/user/WordSenseEvo" + sep
					+ "local_clusters" + sep + "new_clusters";
		}
		queryTerms = new String[] { "newfpaper" };
	}
}
