/*
 * Reads a tab-separated classification result file in which each line holds a true class, a
 * predicted class, a confidence and a parenthesised word pair joined by an underscore. The second
 * words are grouped under their first word in four outcome maps: false positives, false negatives,
 * true positives and true negatives. For the first three outcomes the first words are also kept in
 * confidence-ordered TermConf sets, which print walks to write each first word with its
 * confidence, its number of second words and the list. For true negatives only the count of
 * distinct first words is written.
 */
package SPCs;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;
import java.util.TreeSet;

public class SPCsorting {

		public static void main(String[] args) {
			try{
				sort(args[0],args[1]);
			}catch(IOException e){
				e.printStackTrace();
			}
		}

		public static void sort(String SPCClassificationFile, String outputFile)throws IOException{
			// Ordered by TermConf.compareTo, so the highest confidence comes first, and equal
			// confidences with different terms are all kept.
			TreeSet<TermConf> falsePos = new TreeSet<TermConf>();
			TreeSet<TermConf> falseNeg = new TreeSet<TermConf>();
			TreeSet<TermConf> truePos = new TreeSet<TermConf>();
			HashMap<String,ArrayList<String>> termPairListsTP = new HashMap<String, ArrayList<String>>();
			HashMap<String,ArrayList<String>> termPairListsFP = new HashMap<String, ArrayList<String>>();
			HashMap<String,ArrayList<String>> termPairListsFN = new HashMap<String, ArrayList<String>>();
			HashMap<String,ArrayList<String>> termPairListsTN = new HashMap<String, ArrayList<String>>();
			Set<String> allterms = new HashSet<String>();

			
			String test = " 1000\t1:spc\t1:spc\t0.719\t(komma_låsa)";
			
			
			try{
				BufferedReader inFile=new BufferedReader(new FileReader(SPCClassificationFile));
				PrintWriter outFile = new PrintWriter(new FileWriter(new File(outputFile)));

				String line = "", trueCl, classif;
				line = inFile.readLine();

				while (line!=null){  
					System.out.println(line);
					if(line.length()>0){
						// A tab followed by a literal plus is removed before splitting, so that
						// marker does not shift the fields; e.g. "
						// 1000\t1:spc\t1:spc\t0.719\t(komma_låsa)" gives true class "1:spc",
						// prediction "1:spc", confidence 0.719 and the pair komma, låsa.
						line = line.replaceAll("\t\\+", "");
						String[] parts=line.split("\t");
						double conf=0.0;
						conf = Double.parseDouble(parts[3]);
						trueCl = parts[1];
						classif = parts[2];
						// The pair is always taken from the last field; a pair without an
						// underscore throws ArrayIndexOutOfBoundsException on pair[1].
						String[] pair = parts[parts.length-1].replace(")", "").replace("(", "").split("_");
						String vb1=pair[0];
						String vb2=pair[1];
						allterms.add(vb1);
						TermConf t = new TermConf(vb1,conf);

						// Lines whose true class is neither "1:spc" nor "2:no_spc" are counted in
						// no outcome.
						if(!trueCl.equals(classif)){
							if (trueCl.equals("1:spc")){
								falseNeg.add(t);
								addPair(termPairListsFN, vb1, vb2);
							}else if (trueCl.equals("2:no_spc")){
								falsePos.add(t);
								addPair(termPairListsFP, vb1, vb2);
							}
						}else{
							if (trueCl.equals("1:spc") && trueCl.equals(classif)){
								truePos.add(t);
								addPair(termPairListsTP, vb1, vb2);
							}else if (trueCl.equals("2:no_spc") && trueCl.equals(classif)){
								addPair(termPairListsTN, vb1, vb2);
							}
						}
					}
					line = inFile.readLine();
				}
				inFile.close();

				outFile.println("term confidence spread vb2-list");
				outFile.println("False Positives -- Vi säger EJ SPC, vår klass. gissar felaktigt SPC");
				// The count is written before print, because print removes entries from the map.
				outFile.println("Antalet första verb är "+termPairListsFP.keySet().size());
				print(termPairListsFP,falsePos,outFile);

				outFile.println("\nFalse Negatives -- Vi säger SPC, vår klass. gissar felaktigt ej SPC");
				outFile.println("Antalet första verb är "+termPairListsFN.keySet().size());
				print(termPairListsFN,falseNeg, outFile);

				outFile.println("\nTrue Positives -- Vi säger SPC, vår klass. gissar korrekt på SPC");
				outFile.println("Antalet första verb är "+termPairListsTP.keySet().size());
				print(termPairListsTP, truePos, outFile);

				outFile.println("\n True Negatives -- Vi säger EJ SPC och gissar korrect EJ SPC.");
				outFile.println("Antalet no SPC första verb är "+termPairListsTN.keySet().size());
				
				outFile.close();
			}catch(FileNotFoundException e){System.out.println("error "+e+" "+SPCClassificationFile);}
		}




		private static void print(HashMap<String, ArrayList<String>> termPairLists, TreeSet<TermConf> sortedTerms, PrintWriter outFile) {
			for(TermConf t:sortedTerms){
				String term = t.getTerm();
				ArrayList<String> terms = termPairLists.get(term);
				if(terms!=null){
					outFile.println(term+" "+t.getConf()+" "+terms.size() +" "+terms);
				}
				// Removing the entry means a first word that appears several times in the set is
				// printed only once, at its highest confidence, since the set is walked in
				// descending order.
				termPairLists.remove(term);
			}	
		}


		/**
		 * Duplicates are kept, so a list's size counts input lines for that first word, not
		 * distinct second words.
		 */
		private static void addPair(HashMap<String, ArrayList<String>> termPairLists, String vb1, String vb2) {
			ArrayList<String> old;

			if ((old=termPairLists.get(vb1))==null){
				old = new ArrayList<String>();
				termPairLists.put(vb1, old);
			}

			old.add(vb2);
		}

	}
