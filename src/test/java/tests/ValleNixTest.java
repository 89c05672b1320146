/*
 * Sets up four years of cluster, term, curvature, graph and dictionary files in a new temporary
 * folder before each test, then runs one valleNix job per test on that folder and checks
 * substrings of the files it writes. Jobs run in this JVM through their main method, or in a new
 * JVM through ChildJvm.run, whose exit code must be 0. The helpers p and read resolve a
 * folder-relative name against dir, for job arguments and for the output checks. The last two
 * tests build Cluster objects directly and check how the name and the time are derived.
 */
package tests;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;

import javax.imageio.ImageIO;

import junit.framework.TestCase;

import util.Cluster;
import util.Term;

/**
 * Runs each valleNix job once on four years (1982-1985) of two clusters: "apple" moves from fruit
 * to computers, the city from leningrad to st_petersburg.
 */
public class ValleNixTest extends TestCase {

	/**
	 * Row i holds the clusters of year 1982 + i. Each string is a cluster id followed by
	 * tab-separated "term weight" pairs.
	 */
	private static final String[][] CLUSTERS = {
		{ "1\tapple 0.6667\tpear 0.6667\tbanana 1.0\torchard 0.5", "2\tleningrad 0.8\tpetrograd 0.6\tsoviet_union 0.5" },
		{ "1\tapple 0.6667\tpear 0.5\tbanana 0.6667\tcider 0.5", "2\tleningrad 0.7\tsoviet_union 0.6\tmoscow 0.5" },
		{ "1\tapple 0.6667\tcomputer 0.6667\tsoftware 1.0\tmacintosh 0.5", "2\tst_petersburg 0.8\trussia 0.6\tmoscow 0.5" },
		{ "1\tapple 0.7\tcomputer 0.6667\tsoftware 0.6\tmacintosh 0.6667", "2\tst_petersburg 0.9\trussia 0.7\tneva 0.5" } };

	/**
	 * Set anew by setUp before every test, so each test starts from unchanged inputs.
	 */
	private File dir;

	protected void setUp() throws Exception {
		dir = Files.createTempDirectory("vallenix").toFile();
		for (int i = 0; i < 4; i++) {
			int year = 1982 + i;
			// All four texts are rebuilt for each year. lines keeps the cluster strings unchanged,
			// terms keeps the id and terms without weights, curvs gets one "term weight" line per
			// term, and graph gets the edges.
			StringBuilder lines = new StringBuilder(), terms = new StringBuilder(), curvs = new StringBuilder(),
					graph = new StringBuilder();
			for (String line : CLUSTERS[i]) {
				lines.append(line).append("\n");
				String[] parts = line.split("\t");
				terms.append(parts[0]);
				// The loop starts at 1 because parts[0] is the cluster id.
				for (int j = 1; j < parts.length; j++) {
					String[] tc = parts[j].split(" ");
					terms.append("\t").append(tc[0]);
					curvs.append(tc[0]).append("\t").append(tc[1]).append("\n");
					// Each pair of positions j < k in one cluster becomes an edge weighted j + k,
					// except where the sum is 5. With four terms, (1,4) and (2,3) are skipped, and
					// apple–pear gets weight 3. With three terms, only (2,3) is skipped, so
					// st_petersburg–russia stays in.
					for (int k = j + 1; k < parts.length; k++)
						if (j + k != 5)
							graph.append(tc[0]).append("\t").append(parts[k].split(" ")[0]).append("\t").append(j + k).append("\n");
				}
				terms.append("\n");
			}
			// The same cluster text feeds the clusters and multipath inputs under coefficient 0.3.
			// The otma inputs, under 0.5, split terms and curvatures into separate files.
			write("clusters/GR_clusters_0.3_" + year + ".txt", lines.toString());
			write("multipath/localcurv_0.3_dict_" + year + "_Lingua.txt", lines.toString());
			write("otma/GR_clusters_0.5_" + year + ".txt", terms.toString());
			write("otma/GR_curvatures_0.5_" + year + ".txt", curvs.toString());
			write("graphs/graph_" + year + ".txt", graph.toString());
			// Frequencies move in opposite directions over the years. For example, "st petersburg"
			// is 2 in 1982 and 5 in 1985, while leningrad is 18 in 1982 and 15 in 1985.
			write("dicts/dict_" + year + ".txt", "st petersburg\t" + (year - 1980) + "\nleningrad\t" + (2000 - year) + "\n");
		}
		new File(dir, "out/pictures").mkdirs();
		new File(dir, "out/structures").mkdirs();
	}

	private void write(String name, String text) throws IOException {
		File f = new File(dir, name);
		// Creating the parent first lets names with subfolders be written into a fresh folder.
		f.getParentFile().mkdirs();
		FileWriter w = new FileWriter(f);
		w.write(text);
		w.close();
	}

	private String p(String name) {
		return new File(dir, name).getPath();
	}

	private String read(String name) throws IOException {
		return new String(Files.readAllBytes(new File(dir, name).toPath()));
	}

	public void testClusterTimeStats() throws Exception {
		valleNix.ClusterTimeStats.main(new String[] { p("clusters"), p("out"), "0.4", "0.0", "0.3" });
		String[] lines = read("out/term_cluster_frequenciesCC0.3CurvThr0.0.txt").split("\n");
		assertTrue(lines[1].startsWith("--\t1785\t") && lines[1].endsWith("1985\t"));
		// apple is in cluster 1 in each of the four years, hence 1 per year and a total of 4.
		assertTrue(lines[2].startsWith("apple\t") && lines[2].endsWith("\t1\t1\t1\t1\t4"));
	}

	/** Averages over the 15 terms: 7 clusters a year, 28 term-years. A new JVM, as the job keeps its state. */
	public void testClusterTimeStatsAverages() throws Exception {
		assertEquals(0, ChildJvm.run(dir, "valleNix.ClusterTimeStats", p("clusters"), p("out"), "0.4", "0.0", "0.3"));
		String stats = read("out/sense_statisticsCC0.3CurvThr0.0.txt");
		// The 15 distinct terms and 28 term-years give 28 / 15 = 1.8667 years per term. 7 / 15 =
		// 0.4667.
		assertTrue(stats.contains("\t0.4666666666666667\t0.4666666666666667\t"));
		assertTrue(stats.endsWith("avr. # years for terms\n1.8666666666666667\n"));
	}

	public void testCreatingGraphandClustImages() throws Exception {
		valleNix.CreatingGraphandClustImages.main(new String[] { p("clusters"), p("out"), p("graphs"),
				p("out/pictures"), p("out/structures"), "0.4", "0.0", "0.3" });
		// apple and pear are terms 1 and 2 of the 1982 fruit cluster, so setUp wrote an edge
		// between them.
		assertTrue(read("out/pictures/1982/Graph_Cluster1982_1.dot").contains("\"apple\" -- \"pear\""));
		assertTrue(read("out/structures/1985/Structure_Cluster1985_2.dot").contains("\"st_petersburg\" -- \"russia\""));
		assertTrue(read("out/term_clustersLocCurvAlphJaccardCC0.3JI0.4CurvThr0.0.txt").contains("#apple\t0.14"));
	}

	public void testCreatingGraphandClustImagesSkipsCVS() throws Exception {
		// An empty CVS folder sits beside the cluster files. The run must still succeed and give
		// the same apple line as the in-process test.
		new File(dir, "clusters/CVS").mkdir();
		assertEquals(0, ChildJvm.run(dir, "valleNix.CreatingGraphandClustImages", p("clusters"), p("out"), p("graphs"),
				p("out/pictures"), p("out/structures"), "0.4", "0.0", "0.3"));
		assertTrue(read("out/term_clustersLocCurvAlphJaccardCC0.3JI0.4CurvThr0.0.txt").contains("#apple\t0.14"));
	}

	public void testTermFrequencyFromDictionaries() throws Exception {
		valleNix.TermFrequencyFromDictionaries.main(new String[] { p("dicts"), p("out"), "0.1", "1", "0.3" });
		// 2000 − 1983 = 17 for leningrad, and 1985 − 1980 = 5 for st petersburg.
		assertTrue(read("out/LeningradTF.txt").contains("\n1983\t17\n"));
		assertTrue(read("out/StPetersburgTF.txt").contains("\n1985\t5\n"));
	}

	public void testJIcompOTMA() throws Exception {
		valleNix.valleNixJIcompOTMA.main(new String[] { p("otma"), p("out"), "0.4", "0.0" });
		String jacc = read("out/term_clustersAlphJaccardJI0.4CurvThr0.0.txt");
		assertTrue(jacc.startsWith("Jaccard sim threshold 0.4 Curv thresh 0.0\n"));
		assertTrue(jacc.contains("\napple\t0.14"));
	}

	/** apple in two clusters of 1985 keeps its earlier years. */
	public void testJIcompOTMATwoClustersInOneYear() throws Exception {
		// Adds cluster 3 to the 1985 term file, so apple sits in two clusters of that year.
		write("otma/GR_clusters_0.5_1985.txt", read("otma/GR_clusters_0.5_1985.txt") + "3\tapple\tneva\n");
		assertEquals(0, ChildJvm.run(dir, "valleNix.valleNixJIcompOTMA", p("otma"), p("out"), "0.4", "0.0"));
		assertTrue(read("out/term_yearSortedAlph.txt").startsWith("apple\t1982\t1983\t1984\t1985\t\n"));
	}

	public void testLocalCurv() throws Exception {
		valleNix.valleNixLocalCurv.main(new String[] { p("clusters"), p("out"), "1.0", "0.0", "0.3" });
		assertTrue(read("out/term_clustersLocCurvAlphJaccardCC0.3JI1.0CurvThr0.0.txt").contains("#leningrad\t0.5\n"));
	}

	public void testMaxMultipath() throws Exception {
		valleNix.valleNixMaxMultipathKlaus.main(new String[] { p("multipath"), p("out/paths.txt"), "0.3", "0.3" });
		String out = read("out/paths.txt");
		assertTrue(out.contains("\n1983\t1.0\n1984\t0.0\n1985\t1.0\n"));
	}

	/** With files of coefficient 0.5 for 1984 and 1985 only, the 0.3 files take no part. */
	public void testMaxMultipathOtherCoefficient() throws Exception {
		// Copies only the 1984 and 1985 files under coefficient 0.5. The last argument, 0.5,
		// selects them, so 1985 follows the threshold line directly.
		for (int year = 1984; year <= 1985; year++)
			write("multipath/localcurv_0.5_dict_" + year + "_Lingua.txt", read("multipath/localcurv_0.3_dict_" + year + "_Lingua.txt"));
		valleNix.valleNixMaxMultipathKlaus.main(new String[] { p("multipath"), p("out/paths.txt"), "0.3", "0.5" });
		assertTrue(read("out/paths.txt").contains("Similarity threshold 0.3\n1985\t1.0\n"));
	}

	public void testMergCPredominantSense() throws Exception {
		valleNix.valleNixMergCPredominantSense.main(new String[] { p("clusters"), p("out"), p("graphs"), "0.4", "0.5",
				"0.3", "2", "graph_1982.txt" });
		String jacc = read("out/term_clustersLocCurvAlphJaccardCC0.3JI0.4CurvThr0.5.txt");
		assertTrue(jacc.contains("#apple\t1\n\tC_1984_C_1\t"));
	}

	public void testMergCPredominantSenseFirstClusterAndYears() throws Exception {
		// Folder names are passed relative, not through p, so the child resolves them against its
		// own working directory.
		assertEquals(0, ChildJvm.run(dir, "valleNix.valleNixMergCPredominantSense", "clusters", "out", "graphs", "0.4", "0.5",
				"0.3", "2", "graph_1982.txt"));
		String jacc = read("out/term_clustersLocCurvAlphJaccardCC0.3JI0.4CurvThr0.5.txt");
		// the 1982 cluster is merged too, and orchard, seen in one year of two, counts half
		assertTrue(jacc.contains("\tC_1984_C_1\tbanana 1.0\tapple 0.80\tpear 0.70\t"));
		assertTrue(jacc.contains("\torchard 0.14"));
	}

	public void testMergedClusters() throws Exception {
		valleNix.valleNixMergedClusters.main(new String[] { p("clusters"), p("out"), p("graphs"), "0.4", "0.5", "0.3",
				"2", "graph_1982.txt" });
		assertTrue(read("out/term_clustersLocCurvAlphJaccardCC0.3JI0.4CurvThr0.5.txt").contains("#apple\t1\n"));
		assertEquals(800, ImageIO.read(new File(dir, "out/pictures/1982_C_1.png")).getWidth());
	}

	public void testClusterTimeRule() {
		// A numeric id takes the time passed in. A "C_<year>" name gives its year even when the
		// time argument is empty.
		assertEquals("1990", new Cluster("12\tnew_york 0.3333", "1990").getTime());
		assertEquals("1994", new Cluster("C_1994\tnew_york 0.5", "").getTime());
	}

	public void testMergedLineConstructor() {
		ArrayList<Cluster> internal = new ArrayList<Cluster>();
		// In a merged line, the year comes first and the cluster name second. The name becomes
		// C_<year>_<name>, while the time argument and the same internal list object are kept.
		Cluster c = new Cluster("1986\tC_1\tapple 1.0\tpear 0.5", "1985", internal);
		assertEquals("C_1986_C_1", c.getName());
		assertSame(internal, c.getInternalClusters());
		assertEquals(0.5, c.getTermset().get(new Term("pear")));
		assertEquals("1985", c.getTime());
	}
}
