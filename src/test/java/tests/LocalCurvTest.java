/*
 * Checks local curvature on a small weighted graph, both directly through
 * CalcLocalCurv.calculateCurvature and through the two file-based mains. The graph string is read
 * into a matrix by FactoryforMatrixSWsynonyms. The cluster job reads graph and cluster files laid
 * out per query and year under a temp folder. It writes one localcurv file per cluster threshold
 * found in the cluster file names.
 */
package tests;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringReader;
import java.nio.file.Files;
import java.util.HashMap;

import junit.framework.TestCase;

import CoOccurrence.Dictionary;
import CoOccurrence.FactoryforMatrixSWsynonyms;
import util.CalcLocalCurv;
import util.Term;
import util.creatingClusterFilesWithLocalCurv;

/**
 * Local curvature on a triangle aaa-bbb-ccc with the tail ccc-ddd, through util.CalcLocalCurv and
 * util.creatingClusterFilesWithLocalCurv.
 */
public class LocalCurvTest extends TestCase {

	/**
	 * Each line holds two terms and two weights. aaa, bbb and ccc form the triangle, and ddd hangs
	 * off ccc.
	 */
	private static final String GRAPH = "aaa\tbbb\t3.0\t1.0\nbbb\tccc\t2.0\t0.6\naaa\tccc\t1.0\t0.3\nccc\tddd\t1.0\t0.3\n";

	private File dir;

	protected void setUp() throws Exception {
		dir = Files.createTempDirectory("localcurv").toFile();
	}

	public void testTriangleWithTail() throws Exception {
		HashMap<Term, Double> curv = CalcLocalCurv.calculateCurvature(
				FactoryforMatrixSWsynonyms.createMatrixFromFile(new StringReader(GRAPH), new Dictionary()));
		assertEquals(1.0, curv.get(new Term("aaa")), 1e-9);
		assertEquals(1.0, curv.get(new Term("bbb")), 1e-9);
		// The values equal the share of a node's neighbour pairs that are linked. ccc has
		// neighbours aaa, bbb and ddd, making three pairs of which only aaa-bbb is an edge, so
		// 1/3. ddd has a single neighbour and gets 0.
		assertEquals(1.0 / 3, curv.get(new Term("ccc")), 1e-9);
		assertEquals(0.0, curv.get(new Term("ddd")), 1e-9);
	}

	public void testCalcLocalCurvMain() throws Exception {
		File graph = write(new File(dir, "graph.txt"), GRAPH);
		File out = new File(dir, "curv.txt");
		CalcLocalCurv.main(new String[] { graph.getPath(), out.getPath() });
		assertTrue(Files.readAllLines(out.toPath()).contains("ccc\t" + (1.0 / 3)));
		// The file has one line per node, four in all.
		assertEquals(4, Files.readAllLines(out.toPath()).size());
	}

	public void testCreatingClusterFilesWithLocalCurv() throws Exception {
		write(new File(dir, "graphs/newfpaper/GraphGRFilt2.0_dict_newfpaper.1990_Korp_NP_v1.txt"), GRAPH);
		write(new File(dir, "clusters/newfpaper/clusters_newfpaper1990_.0.3.txt"), "1\taaa\tbbb\tccc\tddd\n");
		write(new File(dir, "clusters/newfpaper/clusters_newfpaper1990_.0.5.txt"), "1\taaa\tbbb\tccc\n");
		creatingClusterFilesWithLocalCurv.main(new String[] { dir + "/graphs", dir + "/clusters", dir.getPath() });
		// Values are rounded to two places, so 1/3 is written as 0.33.
		assertEquals("1990_\taaa 1.0\tbbb 1.0\tccc 0.33\tddd 0.0",
				Files.readAllLines(new File(dir, "localcurv0.3_newfpaper.txt").toPath()).get(0));
		// Without ddd in the cluster, ccc reads 1.0, so the value is taken over the cluster's own
		// members, where ccc's neighbours aaa and bbb are linked.
		assertEquals("1990_\taaa 1.0\tbbb 1.0\tccc 1.0",
				Files.readAllLines(new File(dir, "localcurv0.5_newfpaper.txt").toPath()).get(0));
	}

	private static File write(File f, String text) throws Exception {
		f.getParentFile().mkdirs();
		PrintWriter out = new PrintWriter(f);
		out.print(text);
		out.close();
		return f;
	}
}
