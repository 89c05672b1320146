/*
 * Collects, per year, a value for four spellings of a place name from yearly dictionary files and
 * writes one year-by-value file per spelling. makeAssignments must run first because it sets the
 * input folder and every output path. main then reads each matching file line by line and files
 * matching lines into four maps keyed by year. Finally it writes each map for the years 1785 to
 * 1985, using 0 where a year has no entry.
 */
package valleNix;


import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Arrays;
import java.util.HashMap;
import java.util.StringTokenizer;

import org.apache.log4j.Logger;

public class TermFrequencyFromDictionaries {
	
	/**
	 * Maps a year string to the second tab field of the last matching line that year; the other
	 * three maps work the same way.
	 */
	private static HashMap<String,String> stPburg=new HashMap<String, String>();
	private static HashMap<String,String> Pburg=new HashMap<String, String>();
	private static HashMap<String,String> Leningr=new HashMap<String, String>();
	private static HashMap<String,String> Petrogr=new HashMap<String, String>();
	
	private static File dictionaryDir;
	static Logger log;
	static int thresh=2;
	
	static double alpha;
	static double beta;
	static double curv_thresh;
	static String outputLocation;
	static String stPFile;
	static String pBFile;
	static String LeningFile;
	static String PetrogFile;
	
	
	
	/**
	 * Positional arguments are: dictionary folder, output folder, then three numbers; defaults
	 * apply otherwise. Output file names come from outputLocation in both cases.
	 */
	private static void makeAssignments(String[] args) {
		if(args.length>0){
			dictionaryDir=new File(args[0]);
			outputLocation=args[1];
			alpha=Double.parseDouble(args[2]);
			beta=Double.parseDouble(args[3]);
			curv_thresh=Double.parseDouble(args[4]);
		}else{
			dictionaryDir=new File("data"+File.separator+"JCDL"+File.separator+"test_dict");
			outputLocation="data"+File.separator+"JCDL";
			alpha=0.1;
			beta=1;
			curv_thresh=0.3;
		}
		stPFile=outputLocation+File.separator+"StPetersburgTF.txt";
		pBFile=outputLocation+File.separator+"PetersburgTF.txt";
		LeningFile=outputLocation+File.separator+"LeningradTF.txt";
		PetrogFile=outputLocation+File.separator+"PetrogradTF.txt";
	
	}

	public static void main(String[] args) throws IOException {
		log=Logger.getLogger(TermFrequencyFromDictionaries.class);
		makeAssignments(args);
		File[] dictionaries=dictionaryDir.listFiles();
		Arrays.sort(dictionaries);
		for (File dictFile:dictionaries){
			String fileName=dictFile.getName();
			if(!fileName.contains("CVS")&&fileName.contains("dict")){
				// The year is the four characters starting at the first '1' in the name; a name
				// without a '1' throws.
				String yearString= fileName.substring(fileName.indexOf("1"),fileName.indexOf("1")+4);
				log.info(fileName);
				BufferedReader inFile=new BufferedReader(new FileReader(dictFile));
				String line=inFile.readLine();
				int count=0;
				while(line !=null){
					// The "st/saint/sankt petersburg" test comes first because such lines also
					// contain "petersburg". The else-if chain files each line in at most one map.
					if(line.contains("st petersburg")||line.contains("saint petersburg")||line.contains("sankt petersburg")){
						StringTokenizer st=new StringTokenizer(line,"\t");
						st.nextToken();
						// A later matching line in the same year overwrites the earlier value.
						stPburg.put(yearString,st.nextToken());
					}else if(line.contains("petersburg")){
						StringTokenizer st=new StringTokenizer(line,"\t");
						st.nextToken();
						Pburg.put(yearString,st.nextToken());
					}else if(line.contains("leningrad")){
						StringTokenizer st=new StringTokenizer(line,"\t");
						st.nextToken();
						Leningr.put(yearString,st.nextToken());
					}else if(line.contains("petrograd")){
						StringTokenizer st=new StringTokenizer(line,"\t");
						st.nextToken();
						Petrogr.put(yearString,st.nextToken());
					}
					count++;
					line=inFile.readLine();
				}
			}
		}
		log.info(stPburg);
		PrintWriter sPB=new PrintWriter(new FileWriter(stPFile));
		PrintWriter PB=new PrintWriter(new FileWriter(pBFile));
		PrintWriter len=new PrintWriter(new FileWriter(LeningFile));
		PrintWriter petro=new PrintWriter(new FileWriter(PetrogFile));
		// The range is fixed at 1785 to 1985 inclusive. Years outside it are dropped and missing
		// years print 0, so all four files have the same rows.
		for (int i=1785; i<=1985;i++){
			if(stPburg.containsKey(i+"")){
				sPB.println(i+"\t"+stPburg.get(i+""));
			}else {
				sPB.println(i+"\t"+0);
			}
			if(Pburg.containsKey(i+"")){
				PB.println(i+"\t"+Pburg.get(i+""));
			} else{
				PB.println(i+"\t"+0);
			}
			if(Leningr.containsKey(i+"")){
				len.println(i+"\t"+Leningr.get(i+""));
			}else{
				len.println(i+"\t"+0);
			}
			if(Petrogr.containsKey(i+"")){
				petro.println(i+"\t"+Petrogr.get(i+""));
			}else {petro.println(i+"\t"+0);
			}
		}
	sPB.close();
	PB.close();
	len.close();
	petro.close();
	}

}
