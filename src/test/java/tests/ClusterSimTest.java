/*
 * Checks with JUnit 3 that sorting ClusterSim pairs by their natural order puts the higher
 * similarity first. setUp pairs two clusters from 1990 with similarities 0.5 and 0.1 and adds them
 * to a fresh list before each test.
 */
package tests;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import junit.framework.TestCase;

import util.Cluster;
import util.ClusterSim;

public class ClusterSimTest extends TestCase {

	private ClusterSim clustSim1;
	private ClusterSim clustSim2;
	private Cluster c1;
	private Cluster c2;
	private double sim1;
	private double sim2;
	
	private List<ClusterSim> list;
	
	protected void setUp() throws Exception {
        super.setUp();
        list = new ArrayList<ClusterSim>();
        // Each cluster line is a name followed by tab-separated term and weight pairs.
        c1 = new Cluster("C_1990_1\tapple 0.5\tpear 0.3", "1990");
        c2 = new Cluster("C_1990_2\tlemon 0.4\tmango 0.2", "1990");
        sim1 =  0.5;
        sim2 = 0.1;
        clustSim1 = new ClusterSim(sim1, c1);
        clustSim2 = new ClusterSim(sim2, c2);
        // The list starts as 0.5 then 0.1, so an ascending order would move clustSim2 to the front
        // and fail.
        list.add(clustSim1); list.add(clustSim2);
    }

    protected void tearDown() throws Exception {
        super.tearDown();
    }
    
    /**
     * Expects the pair with similarity 0.5 to come first after sorting, so ClusterSim's natural
     * order must put higher similarity ahead of lower.
     */
    public void testPath(){
    	Collections.sort(list);
    	assertTrue(list.get(0).equals(clustSim1));
    }
	

}
