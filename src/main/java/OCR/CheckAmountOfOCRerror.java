/*
 * Reads every file in the OCR clusters folder in path order, splits each line on tabs, and counts
 * pairs of terms on the same line that are within Levenshtein distance 2 when both are longer than
 * two characters. Each matching pair is printed to a report file, then a total for that file, and
 * a grand total over all files is written at the end.
 */
package OCR;

import general.getLevenshteinDistance;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Arrays;

import properties.Properties;

/**
 * This program is supposed to check and count how many OCR errors we have in our clusters
 */
public class CheckAmountOfOCRerror {
	
	static String sep=File.separator;
	
	public static void main(String[] args){
		int countAll=0;
		try{
			PrintWriter statsErrorCount = new PrintWriter(new FileWriter(Properties.home+sep+"WSE"+sep+"OCRcountfile.txt"));
		
			File indir=new File(Properties.clusters+sep+"OCR");
			File[] filesInFolder=indir.listFiles();
			// Sorting by path keeps the order of files in the report stable from run to run.
			Arrays.sort(filesInFolder);
			for(File f: filesInFolder)
				{
					BufferedReader br= new BufferedReader(new FileReader(f));
					statsErrorCount.println(f);
					
					String line="";
					
					int count= 0;
					
					while ((line=br.readLine())!=null){
						String[] terms=line.split("\t");
						// The list is rebuilt for each line, so terms are only compared within one
						// line. Each term is checked against earlier terms only, so each pair is
						// counted once, and a term repeated on a line matches its copy at distance
						// 0.
						ArrayList<String> termsChecked=new ArrayList<String>();
						
						for(String term: terms){
							
						// pairs of longer terms within edit distance 2 on the same line count as OCR variants
						for(String t: termsChecked){
							if (getLevenshteinDistance.get(term,t)<=2 && term.length()>2 && t.length()>2){
								count+=1;
								statsErrorCount.print(t+"\t"+term+"\t");

							}
							
						}
						termsChecked.add(term);
						}
					}
					// The per-file count is added to the grand total before it is printed.
					countAll+=count;
					br.close();
					statsErrorCount.println("total for one year "+count);
					
				}
			statsErrorCount.println("In total we found "+ countAll +" errors in all files");
			statsErrorCount.close();
			
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
}
