/*
 * The first test builds a matrix through updateMatrix, writes it with writeMatrixForSynonyms and
 * reads it back through the factory. The second test runs extraction, degree counting, leaf
 * removal and merging on one small graph, in that order, because each assertion depends on the
 * state the previous step left.
 */
package tests;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.Arrays;

import junit.framework.TestCase;

import util.Term;
import CoOccurrence.CoOccurrenceMatrix;
import CoOccurrence.CoOccurrence_2;
import CoOccurrence.Dictionary;
import CoOccurrence.FactoryforMatrixSWsynonyms;

/**
 * A graph written by writeMatrixForSynonyms reads back with its pairs, frequencies and term index.
 */
public class FactoryforMatrixSWsynonymsTest extends TestCase {

	public void testReadWrittenGraph() throws Exception {
		CoOccurrenceMatrix ma = new CoOccurrenceMatrix(new Dictionary());
		// Three updates of the same pair add up to frequency 3.0.
		for (int i = 0; i < 3; i++) {
			CoOccurrence_2 co = new CoOccurrence_2(new Term("barack obama"), new Term("senator"), 1.0);
			co.addExampleSentence("senator barack obama spoke " + i);
			ma.updateMatrix(co);
		}
		CoOccurrence_2 co = new CoOccurrence_2(new Term("senator"), new Term("illinois"), 1.0);
		co.addExampleSentence("the senator from illinois");
		ma.updateMatrix(co);
		File f = File.createTempFile("graph", ".txt");
		f.deleteOnExit();
		ma.writeMatrixForSynonyms(0, new FileOutputStream(f));

		CoOccurrenceMatrix read = FactoryforMatrixSWsynonyms.createMatrixFromFile(new FileReader(f), new Dictionary());
		assertEquals(2, read.size());
		// The written term "barack obama" reads back as barack_obama. The lookup succeeds with the
		// terms reversed and frequency 0.0, because equality ignores both order and frequency.
		CoOccurrence_2 reversed = new CoOccurrence_2(new Term("senator"), new Term("barack_obama"), 0.0);
		assertEquals(3.0, read.get(reversed).getFrequency());
		assertEquals(1.0, read.get(new CoOccurrence_2(new Term("illinois"), new Term("senator"), 0.0)).getFrequency());
		assertEquals(2, read.getIndex().get(new Term("senator")).size());
		assertEquals(1, read.getIndex().get(new Term("barack_obama")).size());
		// illinois is indexed only under its own pair with senator.
		assertTrue(read.getIndex().get(new Term("illinois")).contains(reversed) == false);
	}

	/** Sub-matrix extraction, degree distribution, leaf removal and merging on a triangle a, b, c with a tail c-d. */
	public void testExtractDegreesAndMerge() throws Exception {
		CoOccurrenceMatrix ma = new CoOccurrenceMatrix(new Dictionary());
		String[][] pairs = { { "a", "b" }, { "b", "c" }, { "a", "c" }, { "c", "d" } };
		for (String[] p : pairs)
			ma.updateMatrix(new CoOccurrence_2(new Term(p[0]), new Term(p[1]), 1.0));
		// The unknown term zz is not added to the index.
		ma.extractPartOfMatrix(0, new ArrayList<String>(Arrays.asList("a", "zz")));
		assertFalse(ma.getIndex().containsKey(new Term("zz")));
		// Index i counts the nodes of degree i: d has degree 1, a and b have degree 2, and c has
		// degree 3. This gives [0, 1, 2, 1], which shows that extraction kept all four pairs.
		assertEquals("[0, 1, 2, 1]", ma.degreeDistribution().toString());
		ma.removeLeafNodes();
		// Removing the leaf d leaves the three triangle pairs.
		assertEquals(3, ma.size());
		assertFalse(ma.getIndex().containsKey(new Term("d")));

		CoOccurrenceMatrix small = new CoOccurrenceMatrix(new Dictionary());
		// The merge adds 2.0 from b-a to the existing 1.0 of a-b, giving 3.0 regardless of term
		// order.
		small.updateMatrix(new CoOccurrence_2(new Term("b"), new Term("a"), 2.0));
		CoOccurrenceMatrix merged = ma.mergeMatrix(small);
		for (CoOccurrence_2 co : merged.keySet())
			if (co.equals(new CoOccurrence_2(new Term("a"), new Term("b"), 0.0)))
				assertEquals(3.0, co.getFrequency());
	}
}
