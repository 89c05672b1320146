package tests;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import junit.framework.TestCase;

import org.apache.log4j.Logger;

import util.Cluster;
import util.SortKeys;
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
	/**
	 * Year to the units of that year; sortUnitCollection merges all its values into one sorted
	 * list.
	 */
	private HashMap<Integer,ArrayList<Unit>> unit_year;

	/**
	 * Leaves every field null, including units and unit_year.
	 */
	protected void setUp() throws Exception {
	}

	protected void tearDown() throws Exception {
		super.tearDown();
	}
	
	public void testBuildUnit(){
		
		//TODO create unit test for TrackingUtil.buildUnitFromLine
		
	}
	
	public void testReadInUnit(){
		String sep = File.separator;
		
		//TODO read in Units from file, e.g. 1977, 1808, 1783, 1782  
		// and check time span if time(u1) is < time(u2) < time(u3) < time(u4)
		
	}
	
	public void testgetUnitsForYear(){
		units.add(u4);
		// Orders the merged units by their internal clusters' time; four units in total are
		// expected.
		List<Unit> remainingUnitsForYear = SortKeys.sortUnitCollection(unit_year.values(), new UnitComparatorTime());
		assertTrue(remainingUnitsForYear.size()==4);
		
	}
	
	
}
