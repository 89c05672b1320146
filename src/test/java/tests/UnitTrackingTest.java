/*
 * JUnit 3 tests of building units, reading a unit file in the layout CreatingUnits writes, sorting
 * units by time and keeping top paths per start time. setUp runs before each test, so each test
 * starts from fresh clusters, units and year map and may change them.
 */
package tests;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import junit.framework.TestCase;

import org.apache.log4j.Logger;

import util.BuildUnit;
import util.Cluster;
import util.Mapping;
import util.Path;
import util.ReadIn;
import util.SortKeys;
import util.Term;
import util.Unit;
import util.UnitComparatorTime;

/*
 * This test checks if a list of units is sorted according to their internal clusters time.
 */

public class UnitTrackingTest extends TestCase {
	private final static Logger log = Logger.getLogger(UnitTrackingTest.class);

	private Cluster c1;
	private Cluster c2;
	private Cluster c3;
	private Cluster c4;
	private Cluster c5;
	private ArrayList<Cluster> cmU1;
	private ArrayList<Cluster> cmU2;
	private ArrayList<Cluster> cmU3;
	private ArrayList<Unit> arU1;
	private ArrayList<Unit> arU2;
	private ArrayList<Unit> arU3;
	private Unit u1;
	private Unit u2;
	private Unit u3;
	private Unit u4;
	private HashSet<Unit> units;
	private HashMap<Integer,ArrayList<Unit>> unit_year;

	/**
	 * Units u1 (1782-1783), u2 (1783), u3 (1808) and u4 (1977); units holds u1 to u3 and
	 * unit_year holds all four under their years.
	 */
	protected void setUp() throws Exception {
		c1 = new Cluster("C_1782_1\tpost 0.9\tbrev 0.8", "1782");
		c2 = new Cluster("C_1783_1\tpost 0.8\tbrev 0.7", "1783");
		c3 = new Cluster("C_1783_2\tvagn 0.9\thast 0.8", "1783");
		c4 = new Cluster("C_1808_1\tkrig 0.9\tfred 0.8", "1808");
		c5 = new Cluster("C_1977_1\tdator 0.9\tdata 0.8", "1977");
		// Only u1 spans two snapshots, 1782 and 1783; u2 and u3 have one internal cluster each.
		cmU1 = new ArrayList<Cluster>(); cmU1.add(c1); cmU1.add(c2);
		cmU2 = new ArrayList<Cluster>(); cmU2.add(c3);
		cmU3 = new ArrayList<Cluster>(); cmU3.add(c4);
		u1 = new Unit("C_1782_1\tpost 0.9\tbrev 0.8", "1782"); u1.setInternalClusters(cmU1);
		u2 = new Unit("C_1783_2\tvagn 0.9\thast 0.8", "1783"); u2.setInternalClusters(cmU2);
		u3 = new Unit("C_1808_1\tkrig 0.9\tfred 0.8", "1808"); u3.setInternalClusters(cmU3);
		u4 = new Unit("C_1977_1\tdator 0.9\tdata 0.8", "1977");
		u4.setInternalClusters(new ArrayList<Cluster>()); u4.getInternalClusters().add(c5);
		units = new HashSet<Unit>(); units.add(u1); units.add(u2); units.add(u3);
		arU1 = new ArrayList<Unit>(); arU1.add(u1);
		arU2 = new ArrayList<Unit>(); arU2.add(u2);
		arU3 = new ArrayList<Unit>(); arU3.add(u3);
		unit_year = new HashMap<Integer, ArrayList<Unit>>();
		unit_year.put(1782, arU1); unit_year.put(1783, arU2); unit_year.put(1808, arU3);
		// The 1977 list is created and filled in place, so unit_year holds u4 but units does not.
		unit_year.put(1977, new ArrayList<Unit>()); unit_year.get(1977).add(u4);
	}

	protected void tearDown() throws Exception {
		super.tearDown();
	}
	
	/**
	 * BuildUnit.build gives a unit with the line's name, year and terms whose only internal
	 * cluster is a separate object built from the same line.
	 */
	public void testBuildUnit(){
		Unit u = BuildUnit.build("C_1850_3\tbrev 0.9\tpost 0.5");
		assertEquals("C_1850_3", u.getName());
		assertEquals("1850", u.getTime());
		// The lookup uses a new Term, so it only matches if Term equality goes by the text.
		assertEquals(0.9, u.getTermset().get(new Term("brev")));
		assertEquals(1, u.getInternalClusters().size());
		Cluster internal = u.getInternalClusters().get(0);
		assertNotSame(u, internal);
		assertEquals("C_1850_3", internal.getName());
		assertEquals(u.getTermset(), internal.getTermset());
		assertTrue(u.getBestMatch().isEmpty());
	}
	
	/**
	 * Units are written in the order 1977, 1808, 1783, 1782 and read back in time order.
	 */
	public void testReadInUnit() throws Exception {
		File f = File.createTempFile("units", ".txt");
		f.deleteOnExit();
		PrintWriter w = new PrintWriter(new FileWriter(f));
		// Each println with embedded line breaks writes one block: here the two header lines, then
		// UNIT blocks made of a names line, one line per cluster and a blank line.
		w.println("clusters created using clustering coefficient 0.3\nSimilarity threshold 0.4");
		w.println("UNIT: C_1977_1\nC_1977_1\tdator 0.9\tdata 0.8\n");
		w.println("UNIT: C_1808_1 , C_1809_1\nC_1808_1\tkrig 0.9\tfred 0.8\nC_1809_1\tkrig 0.8\tfred 0.9\n");
		w.println("UNIT: C_1783_2\nC_1783_2\tvagn 0.9\thast 0.8\n");
		// the unparsable middle line is skipped
		w.println("UNIT: C_1782_1 , C_1785_1\nC_1782_1\tpost 0.9\tbrev 0.8\nC_1784_1\tpost\nC_1785_1\tpost 0.8\tbrev 0.7\n");
		// The histogram trailer adds no unit, as the later size check of 4 requires.
		w.println("length of cluster path\t frequency\n2\t2");
		w.close();
		HashSet<Unit> read = ReadIn.Units(f);
		ArrayList<ArrayList<Unit>> all = new ArrayList<ArrayList<Unit>>();
		// sortUnitCollection takes a collection of lists, so the read set is wrapped in a
		// one-element list.
		all.add(new ArrayList<Unit>(read));
		List<Unit> sorted = SortKeys.sortUnitCollection(all, new UnitComparatorTime());
		assertEquals(4, sorted.size());
		String[] times = {"1782", "1783", "1808", "1977"};
		for (int i = 0; i < 4; i++)
			assertEquals(times[i], sorted.get(i).getTime());
		Unit first = sorted.get(0);
		// Two internal clusters remain, in file order: 1782, then 1785.
		assertEquals(2, first.getInternalClusters().size());
		assertEquals("1782", first.getInternalClusters().get(0).getTime());
		assertEquals("1785", first.getInternalClusters().get(1).getTime());
		assertTrue(first.getTermset().containsKey(new Term("brev")));
		assertTrue(first.getBestMatch().isEmpty());
		// Index 2 is the 1808 unit, whose block lists two cluster lines.
		assertEquals(2, sorted.get(2).getInternalClusters().size());
		// A file that does not exist gives an empty set rather than an exception.
		assertTrue(ReadIn.Units(new File(f.getPath() + "_missing")).isEmpty());
	}
	
	public void testgetUnitsForYear(){
		// Adding u4 makes the set hold all four units, so containsAll checks each of them.
		units.add(u4);
		// unit_year.values() comes in HashMap order, and sorting by time must give 1782, 1783,
		// 1808, 1977.
		List<Unit> remainingUnitsForYear = SortKeys.sortUnitCollection(unit_year.values(), new UnitComparatorTime());
		assertTrue(remainingUnitsForYear.size()==4);
		assertTrue(remainingUnitsForYear.containsAll(units));
		// assertSame checks that the sorted list holds the very same objects, not equal copies.
		assertSame(u1, remainingUnitsForYear.get(0));
		assertSame(u2, remainingUnitsForYear.get(1));
		assertSame(u3, remainingUnitsForYear.get(2));
		assertSame(u4, remainingUnitsForYear.get(3));
	}

	/** Every start time keeps its own top eleven paths: 12 paths of 1990 and 2 of 1991 give 11 and 2. */
	public void testFilterSubPaths() {
		HashMap<String, Set<Path>> evo_paths = new HashMap<String, Set<Path>>();
		// Indexes 0 to 11 go to 1990, and 12 and 13 go to 1991; the index in each name keeps all
		// paths distinct.
		for (int i = 0; i < 14; i++) {
			String time = i < 12 ? "1990" : "1991";
			if (!evo_paths.containsKey(time))
				evo_paths.put(time, new HashSet<Path>());
			evo_paths.get(time).add(new Path(BuildUnit.build("C_" + time + "_" + i + "\tpost 0.9"), time));
		}
		// Filtering is for the term post, which each built unit contains.
		HashMap<String, Set<Path>> kept = Mapping.filter_sub_paths(evo_paths, "post");
		assertEquals(11, kept.get("1990").size());
		assertEquals(2, kept.get("1991").size());
	}
	
	
}
