package tests;

import java.util.ArrayList;

import junit.framework.TestCase;

import util.Cluster;
import util.Similarity;

/**
 * Testing class for the class {@link Similarity}
 * 
 */
public class SimilarityTestCase extends TestCase {

	private double similarity1;
	private double similarity2;
	private double similarity3;
	
	public Cluster TESTClust1 = new Cluster("C_1990_1\tapple 0.5\tbanana 0.4\tcherry 0.3", "1990");
	
	public Cluster TESTClust2 = new Cluster("C_1991_1\tapple 0.5\tbanana 0.4\tgrape 0.3", "1991");
	
	public Cluster TESTClust3 = new Cluster("C_1992_1\tlemon 0.5\tmango 0.4\tpeach 0.3", "1992");
	
	public static Cluster TESTClust4 = new Cluster();
	

    protected void setUp() throws Exception {
        super.setUp();
        similarity1 = 1.0;
        // About 0.667.
        similarity2 = 1.0/1.5;
        similarity3 = 0;
    }

    protected void tearDown() throws Exception {
        super.tearDown();
    }
    
    
    /**
     * Checks Similarity.clusterSim: a cluster with itself, and two clusters that differ in one
     * term, give 1.0; two clusters without a shared term give 0, as do two empty clusters.
     */
    public void testToString() {
        Double expected = similarity1;
        Double actual = Similarity.clusterSim(TESTClust1,TESTClust1, similarity1);
        assertEquals(expected, actual);
        
        expected = similarity1;
        actual = Similarity.clusterSim(TESTClust1, TESTClust2, similarity2);
        assertEquals(expected, actual);
        
        expected = similarity3;
        actual = Similarity.clusterSim(TESTClust2, TESTClust3, similarity3);
        assertEquals(expected, actual);
        
        expected = similarity3;
        // Two fresh empty clusters at threshold 0 are expected to match the previous result.
        actual = Similarity.clusterSim(new Cluster(), new Cluster(), similarity3);
        assertEquals(expected, actual);
        
        // six of d's eight terms are among c's ten: the share of c, 0.6
        Cluster c = new Cluster("C_1990_2\taaa 1\tbbb 1\tccc 1\tddd 1\teee 1\tfff 1\tggg 1\thhh 1\tiii 1\tjjj 1", "1990");
        Cluster d = new Cluster("C_1991_2\taaa 1\tbbb 1\tccc 1\tddd 1\teee 1\tfff 1\tkkk 1\tlll 1", "1991");
        assertEquals(0.6, Similarity.clusterSim(c, d, similarity2), 1e-9);
    }

    /**
     * The CUP twins: a cluster line's time, term cleaning, comparison of internal clusters,
     * the 75% overlap score and the sorted keys of a mapping.
     */
    public void testCUPClusters() {
        CUP.Cluster c = new CUP.Cluster("1\tthe_bathe_house 0.1234\tpear 0.4", "1990", 10);
        assertEquals("1990", c.getTime());
        assertEquals("[bathe_house, pear]", c.getMembers().toString());

        CUP.Cluster d = new CUP.Cluster("1\tthe_bathe_house 0.1234\tpear 0.4", "1990", 10);
        ArrayList<CUP.Cluster> internal = new ArrayList<CUP.Cluster>();
        internal.add(new CUP.Cluster("2\tlemon 0.5\tmango 0.4", "1990", 10));
        c.setInternalClusters(internal);
        internal = new ArrayList<CUP.Cluster>();
        internal.add(new CUP.Cluster("3\tgrape 0.5\tkiwi 0.4", "1990", 10));
        d.setInternalClusters(internal);
        assertFalse(c.equals(d));
        d.setInternalClusters(c.getInternalClusters());
        assertTrue(c.equals(d));

        CUP.Cluster e = new CUP.Cluster("1\talpha 1\tbeta 1\tgamma 1\tdelta 1\tepsilon 1\tzeta 1\teta 1\ttheta 1", "1990", 10);
        CUP.Cluster f = new CUP.Cluster("1\talpha 1\tbeta 1\tgamma 1\tdelta 1\tepsilon 1\tzeta 1\tiota 1\tkappa 1", "1990", 10);
        assertEquals(0.75, CUP.Similarity.clusterSim(e, f, 0.4));

        CUP.MappingObject m = new CUP.MappingObject();
        m.getCMapping().put("1991", null);
        m.getCMapping().put("1990", null);
        assertEquals("[1990, 1991]", m.keySet().toString());
    }

}
