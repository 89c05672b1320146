/*
 * Checks that a Path built from a unit and a time reports that start time and a path list holding
 * just that unit.
 */
package tests;

import java.util.ArrayList;

import junit.framework.TestCase;

import util.Cluster;
import util.Path;
import util.Unit;

/**
 * junit test for the {@link Path} class
 * 
 */

public class PathTestCase extends TestCase {

	private ArrayList<Unit> path;
	private String time;
	private Unit unit;
	private ArrayList<Cluster> cmUnit;
	private Path p_test;
	
	protected void setUp() throws Exception {
        cmUnit = new ArrayList<Cluster>();
        // unit is never assigned, so both it and the list entry are null.
        path = new ArrayList<Unit>(); path.add(unit);
        time = "1920";
    }

    protected void tearDown() throws Exception {
        super.tearDown();
    }

	public void testPath() {
		p_test = new Path(unit, time);
		assertTrue(p_test.getStartTime().equals(time));
		assertTrue(p_test.getPath().equals(path));
	}

}
