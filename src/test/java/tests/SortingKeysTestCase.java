package tests;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import junit.framework.TestCase;

import org.apache.log4j.Logger;

import util.Cluster;
import util.SortKeys;
import util.Unit;
import util.UnitComparatorFirstDate;
import util.UnitComparatorTimeSpan;

/*
 * This test checks if a list of units is sorted following their internal clusters time (and span of the unit)

 */

public class SortingKeysTestCase extends TestCase {
	/**
	 * Log lines from this test appear under the UnitTrackingTest logger category.
	 */
	private final static Logger log = Logger.getLogger(UnitTrackingTest.class);

	private Cluster c1;
	private Cluster c2;
	private Cluster c3;
	private Cluster c4;
	private Cluster c5;
	private ArrayList<Cluster> cmU1;
	private ArrayList<Cluster> cmU2;
	private ArrayList<Cluster> cmU3;
	private Unit u1;
	private Unit u2;
	private Unit u3;
	private Unit u4;
	private HashSet<Unit> units;

	/**
	 * Units of 2 (u1), 3 (u2) and 4 (u3, u4) internal clusters; only u1, u2 and u3 are in the set.
	 */
	protected void setUp() throws Exception {
		c1 = new Cluster("C_1990_1\tapple 0.5\tpear 0.3", "1990");
		c2 = new Cluster("C_1991_1\tapple 0.5\tplum 0.3", "1991");
		c3 = new Cluster("C_1992_1\tapple 0.5\tfig 0.3", "1992");
		c4 = new Cluster("C_1993_1\tapple 0.5\tlime 0.3", "1993");
		c5 = new Cluster("C_1994_1\tapple 0.5\tkiwi 0.3", "1994");
		cmU1 = new ArrayList<Cluster>(); cmU1.add(c1); cmU1.add(c2);
		cmU2 = new ArrayList<Cluster>(cmU1); cmU2.add(c3);
		cmU3 = new ArrayList<Cluster>(cmU2); cmU3.add(c4);
		u1 = unit("C_1990_1\tapple 0.5\tpear 0.3", cmU1);
		u2 = unit("C_1991_1\tapple 0.5\tplum 0.3", cmU2);
		u3 = unit("C_1992_1\tapple 0.5\tfig 0.3", cmU3);
		ArrayList<Cluster> cmU4 = new ArrayList<Cluster>(cmU3);
		cmU4.set(0, c5);
		u4 = unit("C_1993_1\tapple 0.5\tlime 0.3", cmU4);
		units = new HashSet<Unit>();
		units.add(u1); units.add(u2); units.add(u3);
	}

	private static Unit unit(String line, ArrayList<Cluster> internal) {
		Unit u = new Unit(line, "");
		u.setInternalClusters(internal);
		return u;
	}

	protected void tearDown() throws Exception {
		super.tearDown();
	}

	/* Test with a list of Units whos span and time are different each, so theres no doubt which
	 * unit goes first.
	 * NOTE, this test doesn't check the options of units with the same time and span (or very similar) */
	
	public void testSortKeys_sortUnitSet() {
		List<Unit> u = SortKeys.sortUnitSet(units);
		Iterator<Unit> it = u.iterator();
		Unit temp = it.next();
		log.info(temp);
		assertTrue(temp.equals(u3));
		temp = it.next();
		assertTrue(temp.equals(u2));
		
		u.add(u4);
		u = SortKeys.sortUnitList(u, new UnitComparatorTimeSpan());
		it = u.iterator();
		// The time-span comparator sorts by ascending length, so the shorter units come first and
		// the relative order of u3 and u4, of equal length, is not checked.
		temp = it.next();
		assertTrue(temp.equals(u1));
		temp = it.next();
		assertTrue(temp.equals(u2));
		temp = it.next();
		assertTrue(temp.equals(u3) || temp.equals(u4));
		temp = it.next();
		assertTrue( temp.equals(u3) || temp.equals(u4) );
		
	}
	
	/** u1, u2 and u3 all start in 1990, so sorting by first date keeps their order. */
	public void testSortByFirstDateKeepsUnitsStartingTogether() {
		List<Unit> u = SortKeys.sortUnitList(new ArrayList<Unit>(Arrays.asList(u1, u2, u3)),
				new UnitComparatorFirstDate());
		assertEquals(Arrays.asList(u1, u2, u3), u);
	}

	/** A unit with the same terms but other internal clusters is another unit. */
	public void testUnitsWithOtherInternalClustersDiffer() {
		String line = "C_1992_1\tapple 0.5\tfig 0.3";
		assertFalse(u3.equals(unit(line, new ArrayList<Cluster>(u4.getInternalClusters()))));
		assertTrue(u3.equals(unit(line, new ArrayList<Cluster>(cmU3))));
	}

	/*
	 * Tests the top k units 
	 */
	public void testSortKeys_extractTopK() throws Exception{
		// Restarts from an empty unit set before adding u4.
		tearDown();setUp();
		log.info(units.size());
		units.add(u4);
		log.info("units size " + units.size());
		Set<Unit> topKu = SortKeys.extractTopK(units, 3);
		log.info("topKu size " + topKu.size());
		// With k = 3 the result must hold one unit fewer than the input, e.g. three out of four.
		assertTrue(topKu.size() == units.size() - 1);
		// The top three are the longest units; their set has no order.
		assertTrue(topKu.contains(u3) && topKu.contains(u4) && topKu.contains(u2));
	}

}
