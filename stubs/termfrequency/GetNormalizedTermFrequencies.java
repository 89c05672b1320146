// Stand-in for termfrequency.jar (de.l3s.timesynonym.burst.GetNormalizedTermFrequencies), the tool
// that find.mergeTerms.getFrequencies runs to read a term's normalized frequency series from the
// Solr index of the corpus:
//   java -cp termfrequency.jar de.l3s.timesynonym.burst.GetNormalizedTermFrequencies <index folder> <term>
// Here the index folder holds one plain-text file per time slice, taken in name order. Prints
// "[f1, f2, ...]": per slice, the occurrences of the term (underscores read as spaces, words
// compared ignoring case) divided by the slice's token count (0.0 for an empty slice).
package de.l3s.timesynonym.burst;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class GetNormalizedTermFrequencies {

	public static void main(String[] args) throws Exception {
		String[] term = args[1].replace('_', ' ').trim().toLowerCase().split("\\s+");
		File[] slices = new File(args[0]).listFiles(File::isFile);
		Arrays.sort(slices);
		List<Double> fr = new ArrayList<Double>();
		for (File slice : slices) {
			String text = new String(Files.readAllBytes(slice.toPath()), StandardCharsets.UTF_8).toLowerCase();
			String[] tokens = Arrays.stream(text.split("[^\\p{L}\\p{N}]+")).filter(t -> !t.isEmpty())
					.toArray(String[]::new);
			int count = 0;
			for (int i = 0; i + term.length <= tokens.length; i++)
				if (Arrays.equals(term, Arrays.copyOfRange(tokens, i, i + term.length)))
					count++;
			fr.add(tokens.length == 0 ? 0.0 : (double) count / tokens.length);
		}
		System.out.println(fr);
	}
}
