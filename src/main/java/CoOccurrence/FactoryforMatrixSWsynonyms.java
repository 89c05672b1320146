package CoOccurrence;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Reader;

import util.Term;

/**
 * Reads a graph file written by CoOccurrenceMatrix (first term, second term, frequency, then
 * optional columns, tab-separated) back into a matrix; lines with fewer than three columns are
 * skipped.
 */
public class FactoryforMatrixSWsynonyms {

	public static CoOccurrenceMatrix createMatrixFromFile(Reader reader, Dictionary dictionary) throws IOException {
		CoOccurrenceMatrix matrix = new CoOccurrenceMatrix(dictionary);
		BufferedReader in = new BufferedReader(reader);
		String line;
		while ((line = in.readLine()) != null) {
			String[] parts = line.split("\t");
			if (parts.length < 3)
				continue;
			CoOccurrence_2 co = new CoOccurrence_2(new Term(parts[0]), new Term(parts[1]), Double.parseDouble(parts[2]));
			matrix.put(co, co);
		}
		in.close();
		return matrix;
	}
}
