/*
 * Runs the tracking jobs over one cluster file that setUp writes before each test. Each line of it
 * is a cluster id C_year_n followed by term-weight pairs. CreatingUnits builds the unit file that
 * UnitTracking and DisplayAllUnits read, so those tests call createUnits first. Jobs using
 * relative paths go through runInDir, which puts the class before the arguments and shows run.log
 * on a non-zero exit. The other jobs are called directly with absolute paths into the temp folder.
 */
package tests;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import junit.framework.TestCase;

/**
 * One run per tracking job over a small cluster file of 1990 to 1993 for "telefon", which has
 * one stable sense and one that splits and changes. Jobs that read paths relative to the working
 * directory run in a separate JVM started in a temp folder.
 */
public class TrackingJobsTest extends TestCase {

	private File dir;

	protected void setUp() throws Exception {
		dir = Files.createTempDirectory("tracking").toFile();
		// f1, f2 and f3 share fruit and overlap step by step, while c1 repeats unchanged.
		String f1 = "telefon 0.9\tfruit 0.8\ttree 0.7\tjuice 0.6";
		String c1 = "telefon 0.8\tcomputer 0.9\tsoftware 0.7\tmacintosh 0.6";
		String f2 = "telefon 0.7\tfruit 0.9\ttree 0.6\torchard 0.8\tpie 0.5";
		String f3 = "telefon 0.8\tfruit 0.7\torchard 0.9\tcider 0.6\tpie 0.5";
		// Cluster 1 is f1 in 1990 and 1991 and f3 in 1992 and 1993. Cluster 2 is c1 every year,
		// and cluster 3 is f2 from 1991.
		write("clusters/clusters_telefon_0.3.txt", "C_1990_1\t" + f1, "C_1990_2\t" + c1, "C_1991_1\t" + f1,
				"C_1991_2\t" + c1, "C_1991_3\t" + f2, "C_1992_1\t" + f3, "C_1992_2\t" + c1, "C_1992_3\t" + f2,
				"C_1993_1\t" + f3, "C_1993_2\t" + c1);
	}

	private File write(String name, String... lines) throws Exception {
		File f = new File(dir, name);
		f.getParentFile().mkdirs();
		PrintWriter w = new PrintWriter(new FileWriter(f));
		for (String l : lines)
			w.println(l);
		w.close();
		return f;
	}

	private String read(String name) throws Exception {
		return new String(Files.readAllBytes(new File(dir, name).toPath()), "UTF-8");
	}

	private static int count(String text, String part) {
		// A limit of -1 keeps trailing empty pieces, so a match at the end still counts. Splitting
		// abab on b gives a, a and an empty piece, that is 2 matches. The part is a regular
		// expression.
		return text.split(part, -1).length - 1;
	}

	/** Runs a main in a new JVM whose working directory is dir. */
	private void runInDir(String cls, String... args) throws Exception {
		List<String> cmd = new ArrayList<String>(Arrays.asList(args));
		// The class name goes first, then the job's own arguments.
		cmd.add(0, cls);
		int exit = ChildJvm.run(dir, cmd.toArray(new String[0]));
		assertEquals(read("run.log"), 0, exit);
	}

	private void createUnits() throws Exception {
		new File(dir, "data/Units").mkdirs();
		// The unit file name Units0.3_telefon.txt carries the 0.3 argument and the term.
		tracking.CreatingUnits.main(new String[] { dir + "/clusters", dir + "/data/Units", "u.txt", "0.4", "0.3",
				"telefon" });
	}

	public void testCreatingUnits() throws Exception {
		createUnits();
		String units = read("data/Units/Units0.3_telefon.txt");
		assertTrue(units.startsWith("clusters created using clustering coefficient 0.3"));
		// The histogram shows no unit of length 2, one of length 3 and three of length 4, four in
		// all.
		assertEquals(4, count(units, "UNIT: "));
		assertTrue(units.contains("UNIT: C_1990_2 , C_1991_2 , C_1992_2 , C_1993_2\nC_1990_2\t"));
		assertTrue(units.contains("length of cluster path\t frequency\n2\t0\n3\t1\n4\t3\n"));
	}

	public void testUnitTracking() throws Exception {
		createUnits();
		new File(dir, "G:/home/user1/velvidor/text/telefon").mkdirs();
		new File(dir, "data/Mappings").mkdirs();
		// Of the arguments, 0.2, 0.3 and 0.85 reappear in the output name as JI, CurvThr and
		// EvoTrh.
		runInDir("tracking.UnitTracking", "x", "y", "z", "0.2", "0.3", "0.85", "3");
		String out = read("data/Mappings/Tracking0.3_telefonJI0.2CurvThr0.3EvoTrh0.85.txt");
		assertTrue(out.startsWith("#telefon\n"));
		// both units starting in 1990 lead on to the unit starting in 1991, with a change between
		assertEquals(2, count(out, "\t----\n\tC_1991_3\t"));
		assertTrue(out.contains("=======singles=\n\tC_1990_2\t"));
		assertTrue(out.endsWith("tot_nr_of_evolutions_fount = 2"));
	}

	public void testDisplayAllUnits() throws Exception {
		createUnits();
		tracking.DisplayAllUnits.main(new String[] { dir + "/data/Units/Units0.3_telefon.txt", dir.getPath(), "all",
				"0.3" });
		String years = read("all_term_yearSortedAlph.txt");
		assertTrue(years.contains("telefon\t1990\t1991\t\n"));
		String out = read("allCurvThr0.3.txt");
		// The telefon block runs from its header to the tot_nr_of summary line.
		String telefon = out.substring(out.indexOf("#telefon\n"), out.indexOf("tot_nr_of"));
		assertEquals(4, count(telefon, "\t&"));
		assertEquals(3, count(out.substring(out.indexOf("#fruit\n"), out.indexOf("#macintosh\n")), "\t&"));
	}

	public void testMergeTermConceptGraphs() throws Exception {
		// The cluster folder is given relative to dir, the child's working directory.
		runInDir("tracking.MergeTermConceptGraphs", "clusters", ".", "x", "0.4", "0.3", "telefon", "false");
		String out = read("MergedTCG0.3_telefon-0.4.txt");
		assertEquals(3, count(out, "UNIT: "));
		assertTrue(out.contains("UNIT: \t 4 1990, 1991, 1992, 1993\t1990\tNR\t"));
		assertTrue(out.contains("\n\tSPLIT:\n\t\tUNIT: \t 3 1991, 1992, 1993\t1991\tNR\t"));
		assertTrue(read("Unit_path_length_0.4.txt").endsWith("telefon\t4\t4\n"));
	}

	/** A root unit with no related units still counts its own span, 1990 to 1992. */
	public void testMergeTermConceptGraphsLoneRoot() throws Exception {
		String c1 = "telefon 0.8\tcomputer 0.9\tsoftware 0.7\tmacintosh 0.6";
		// c1 alone over 1990 to 1992, with nothing related to it.
		write("lone/clusters_telefon_0.3.txt", "C_1990_2\t" + c1, "C_1991_2\t" + c1, "C_1992_2\t" + c1);
		runInDir("tracking.MergeTermConceptGraphs", "lone", ".", "x", "0.4", "0.3", "telefon", "false");
		assertTrue(read("Unit_path_length_0.4.txt").endsWith("telefon\t3\t3\n"));
	}

	public void testStatsTermsOverTime() throws Exception {
		write("dicts/dict_1990.txt", "term\tfreq", "telefon\t10", "computer\t5", "fruit\t5");
		write("dicts/dict_1991.txt", "term\tfreq", "telefon\t2", "computer\t6");
		tracking.StatsTermsOverTime.main(new String[] { dir + "/clusters", dir + "/dicts", dir.getPath(), "s.txt",
				"0.3", "computer" });
		String out = read("statsFile_terms.txt");
		// the first line of the cluster file is skipped
		assertEquals(4, count(out, "\tcomputer 0.9\t"));
		assertTrue(out.endsWith("computer :\t0.25\t0.75\t\n"));
	}

	public void testCreateTestCases() throws Exception {
		write("times/c_1994_0.3.txt", "C_1994_1\ttelefon 0.9\tledning 0.8\tstation 0.7", "C_1994_2\tbil 0.9\tvag 0.8");
		write("nyt/c_1995_0.3.txt", "C_1995_1\ttelefon 0.8\tmobil 0.9\tsamtal 0.7",
				"C_1995_2\ttelefon 0.8\tmobil 0.9\tsamtal 0.7");
		write("local/local_telefon_0.3.txt", "C_1994_7\ttelefon 0.9\tledning 0.8\tstation 0.7",
				"C_1996_1\ttelefon 0.5\tkabel 0.9\tstation 0.6");
		util.CreateTestCases.main(new String[] { dir + "/times", dir.getPath(), "x", "telefon", "0.3", dir + "/nyt",
				dir + "/local" });
		// every file read is closed again
		for (File fd : new File("/proc/self/fd").listFiles())
			assertFalse(fd.getCanonicalPath().startsWith(dir.getCanonicalPath()));
		String[] lines = read("allClusters_telefon_0.3 .txt").split("\n");
		// one cluster per year: the duplicates of 1994 and 1995 are left out
		assertEquals(3, lines.length);
		assertTrue(lines[0].startsWith("C_1994_"));
		assertTrue(lines[1].startsWith("C_1995_"));
		assertTrue(lines[2].startsWith("C_1996_1\t"));
	}
}
