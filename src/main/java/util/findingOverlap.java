/*
 * Compares terms by how their yearly frequency series correlate, using `mergeTerms.getFrequencies`
 * and `Correlation`. `main` prints the split correlation for one fixed pair of terms. `mainqwe`
 * builds a ten-word context set for each subdirectory of a context folder. For every pair of
 * directories, it then prints the shared fraction of those sets together with split and full
 * correlations of frequency series. Each directory, in sorted name order, is matched with a term
 * from a fixed five-term list.
 */
package util;

import find.mergeTerms;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;
import java.util.TreeSet;

public class findingOverlap {



	public static void main(String[] args) {

		ArrayList<Double> fr1= mergeTerms.getFrequencies("Hillary_Clinton", new HashMap<String, ArrayList<Double>>());
		ArrayList<Double> fr2= mergeTerms.getFrequencies("Senator_Clinton", new HashMap<String, ArrayList<Double>>());
		Double corr = Correlation.splitCorr(fr1,fr2,0.2,55);
		System.out.println(corr);

	}

	public static void mainqwe(String[] args) {
		File f = new File("I:/CIKM2012/user/examples-wikipedia/contexts");
		File files[] = f.listFiles();
		Arrays.sort(files);
		
		HashMap<String, HashSet<String>> sets = new HashMap<String, HashSet<String>>();
		for (File dataFile : files) {
			File dictfiles[] = new File(dataFile.getAbsolutePath()).listFiles();

			Set<String> terms = new HashSet<String>();
			try {
				BufferedReader r = new BufferedReader(new FileReader(
						dictfiles[0]));

				String line = r.readLine();
				int count = 0;
				// At most ten lines are read, so each set holds at most ten distinct first tokens,
				// lowercased. This is why the overlap is later divided by 10.
				while (line != null && count < 10) {
					count++;
					String[] splits = line.split(" ");
					terms.add(splits[0].trim().toLowerCase());
					line = r.readLine();
				}
				sets.put(dataFile.getName(), (HashSet<String>) terms);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		// Sorted names fix the directory order, and directory i uses `terms.get(i)`. This needs at
		// most five directories.
		TreeSet<String> dict=new TreeSet<String>(sets.keySet());
		ArrayList<String> dicts=new ArrayList<String>();
		for(String t : dict) dicts.add(t);
		ArrayList<String> terms = new ArrayList<String>();
		terms.add("walkman");
		terms.add("discman");
		terms.add("minidisc");
		terms.add("mp_3_player");
		terms.add("ipod");
		
		for (int i = 0; i < dicts.size(); i++) 
		{
			String s = dicts.get(i);
			@SuppressWarnings("unchecked")
			Set<String> first = (Set<String>) sets.get(dicts.get(i)).clone();
			for (int j = i + 1; j < dicts.size(); j++) 
			{
				double overlap = 0;
				@SuppressWarnings("unchecked")
				Set<String> second = (Set<String>) (sets.get(dicts.get(j)).clone());

				// Counts shared tokens. Example: 4 common words give 4/10 = 0.4 in the output.
				for(String t : first){
					if(second.contains(t)) 
						overlap+=1.0;
				}
				
				ArrayList<Double> fr1= mergeTerms.getFrequencies(terms.get(i), new HashMap<String, ArrayList<Double>>());
				ArrayList<Double> fr2= mergeTerms.getFrequencies(terms.get(j), new HashMap<String, ArrayList<Double>>());
				Double corr = Correlation.splitCorr(fr1,fr2,0.2,7);
				// For each later directory, a tab-separated field "overlap,splitCorr,corr" is
				// appended to the line of directory i.
				s = s+"\t"+overlap/10+","+corr+","+Correlation.corr(fr1,fr2);
			}
			System.out.println(s);
			System.out.println("----------");
		}
	}
}
