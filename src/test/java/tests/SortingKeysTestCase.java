package tests;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import junit.framework.TestCase;

import org.apache.log4j.Logger;

import util.Cluster;
import util.SortKeys;
import util.Unit;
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
	 * Only the unit set is created; the clusters and units stay null.
	 */
	protected void setUp() throws Exception {

		units = new HashSet<Unit>();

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
		temp = it.next();
		// The relative order of u3 and u4 under the time-span comparator is not checked, so either
		// may come first or second.
		assertTrue(temp.equals(u3) || temp.equals(u4));
		temp = it.next();
		assertTrue( temp.equals(u3) || temp.equals(u4) );
		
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
		Iterator<Unit> it = topKu.iterator();
		Unit temp = it.next();
		log.info(temp);
		assertTrue(temp.equals(u3) || temp.equals(u4));
		temp = it.next();
		assertTrue(temp.equals(u2));
	}

}
