/*
 * Loads a stopword file into a set, one entry per line; if the file is missing or a read fails,
 * the error is printed and the words read so far are returned, which may be none.
 */
package util;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.HashSet;

public class ReadInStopwords {
	public static HashSet<String> read(String location)
	{
		HashSet<String> stopwords = new HashSet<String>();
		try {
			BufferedReader r = new BufferedReader(new FileReader(location));
			String line = r.readLine();
			while (line!=null)
			{
				// Lines are kept exactly as read, without trimming or case folding, so repeated
				// lines collapse but "The" and "the" stay distinct.
				stopwords.add(line);
				line = r.readLine();
			}
			r.close();
		} catch (FileNotFoundException e) {
			System.out.println("Could not find file " + location );
			e.printStackTrace();
		} catch (IOException e) {
			System.out.println("could not create a word from the input of "
					+ location);
			e.printStackTrace();
		}
		return stopwords;
	}

}
