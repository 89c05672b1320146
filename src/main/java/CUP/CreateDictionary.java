package CUP;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Reader;
import java.util.HashMap;

/**
 * Class creating a shared dictionary for a set of files of documents
 */
public class CreateDictionary {
		
	
	/**
	 * Reads tab separated "term frequency" lines and keeps terms with a frequency above 1.
	 * @param dictionary_loc 
	 * @return map of terms (spaces replaced by "_") to their frequency
	 */
	public static HashMap<String, Double> create(Reader dictionary_loc){
			 
			HashMap<String, Double> dict = new HashMap<String, Double>();
			BufferedReader r = new BufferedReader(dictionary_loc); 
			try {
				String line = r.readLine();
				while(line!=null){
					// Each line needs a tab and a numeric second field. A line without a tab
					// throws ArrayIndexOutOfBoundsException, which is not caught.
					String[] words = line.split("\t");
					String word = words[0].replace(" ", "_");
					Double freq = Double.parseDouble(words[1]);
					words = words[0].split(" ");
					// Only frequencies above 1 are kept, and a repeated term keeps its last value.
					if(freq>1){
						dict.put(word, freq);
					}
					line = r.readLine();
				}
				r.close();
				return dict;
			} catch (NumberFormatException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		return dict;
	
	}
}
