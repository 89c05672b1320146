/*
 * Groups the similarity and path test cases into one JUnit 3 suite.
 */
package tests;

import junit.framework.Test;
import junit.framework.TestSuite;

public class AllTests {

	public static Test suite() {
		TestSuite suite = new TestSuite("Test for de.l3s.liwa");
		suite.addTestSuite(SimilarityTestCase.class);
		suite.addTestSuite(PathTestCase.class);
		return suite;
	}

}
