/*
 * Reads tab-separated word and frequency lines into a map, keeping only words with a frequency
 * above one, with spaces turned into underscores.
 */
package util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Reader;
import java.util.HashMap;

public class  CreateDictionary {
		public static HashMap<String,Double> create(Reader dictionary_loc) {
			HashMap<String,Double> dict = new HashMap<>();
			BufferedReader r = new BufferedReader(dictionary_loc);
			try {
				String line = r.readLine();
				while (line != null) {
					String[] words = line.split("\t");
					String word = words[0].replace(" ","_");
					// A malformed number ends reading, and the entries read so far are returned; a
					// line without a tab throws ArrayIndexOutOfBoundsException.
					Double freq = Double.parseDouble(words[1]);
					words = words[0].split(" ");
					if (freq>1) { 
						dict.put(word, freq);
					}
					line = r.readLine();
				}
				r.close();

			} catch (NumberFormatException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			return dict;
		}
}
