package tests;

import edu.cmu.lti.ws4j.WS4J;
import junit.framework.TestCase;

import util.Cluster;
import util.Similarity;

/**
 * Checks the LIN scores that Similarity.unitSemSim uses, on the WordNet database that
 * stubs/wordnet/build_wordnet_db.py generates into target/classes.
 */
public class WordNetSimilarityTest extends TestCase {

    /**
     * Two terms that are close in WordNet score higher than two unrelated ones.
     */
    public void testRunLIN() {
        double near = WS4J.runLIN("dog", "cat");
        double far = WS4J.runLIN("dog", "democracy");
        assertTrue(near > far);
        assertTrue(far >= 0.0);
    }

    /**
     * The clusters share two terms; the third term of the near cluster is a WordNet neighbour of
     * "dog", that of the far cluster is not.
     */
    public void testUnitSemSim() {
        Cluster c = new Cluster("12\tnewspaper 0.5 election 0.4 dog 0.3", "1990");
        Cluster near = new Cluster("13\tnewspaper 0.5 election 0.4 cat 0.3", "1991");
        Cluster far = new Cluster("14\tnewspaper 0.5 election 0.4 democracy 0.3", "1991");
        assertTrue(Similarity.unitSemSim(c, near, 0.5) > Similarity.unitSemSim(c, far, 0.5));
    }

}
