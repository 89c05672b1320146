package tests;

import junit.framework.TestCase;

import util.Cluster;
import util.Similarity;

/**
 * Checks Similarity.unitSemSim, which scores with WordNet Lin similarity, on the WordNet database that
 * stubs/wordnet/build_wordnet_db.py generates into target/classes.
 */
public class WordNetSimilarityTest extends TestCase {

    /**
     * The clusters share two terms; the third term of the near cluster is a WordNet neighbour of
     * "dog", that of the far cluster is not.
     */
    public void testUnitSemSim() {
        Cluster c = new Cluster("12\tnewspaper 0.5 election 0.4 dog 0.3", "1990");
        Cluster near = new Cluster("13\tnewspaper 0.5 election 0.4 cat 0.3", "1991");
        Cluster far = new Cluster("14\tnewspaper 0.5 election 0.4 democracy 0.3", "1991");
        assertTrue(Similarity.unitSemSim(c, near, 0.5) > Similarity.unitSemSim(c, far, 0.5));
        // averaged over the three terms of c, not the two of the smaller cluster
        Cluster two = new Cluster("15\tnewspaper 0.5 election 0.4", "1991");
        assertTrue(Similarity.unitSemSim(c, two, 0.5) < 1.0);
    }

}
