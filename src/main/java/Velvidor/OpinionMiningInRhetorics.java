/*
 * Reads a properties file named by args[0] and loads from it the positive and negative word lists,
 * the query list and the corpus files for each year. The years from startYear on are then walked
 * in sorted order and grouped into periods. For each period, the sentences that match the query
 * pattern are fetched, stripped of certain tags, and have their first positive and first negative
 * hits marked. Each sentence is labelled pos, neg, both or neutral and written to a file for that
 * period, and one row of counts per period goes to a stats file. All state is static and shared,
 * so makeAssignments must run first, and makeYearlyAssignments must open outSents and reset the
 * counters before each processFiles call.
 */
package Velvidor;

import Midania.ProcessFiles;
import Midania.Sentence;

import general.CreatePatterns;
import general.ReadIn;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Properties;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.log4j.Logger;

/**
 * This class extracts sentences with given target words from a corpus and then counts how many of the sentences extracted are positive, negative or neutral
 */
public class OpinionMiningInRhetorics {


		/**
		 * Filled with the nrTimePeriods years given as timePeriod1 to timePeriodN, each of which
		 * must start with 1 or 2.
		 */
		static ArrayList<Integer> timeperiods=new ArrayList<Integer>();

		private static Logger logger=Logger.getLogger(OpinionMiningInRhetorics.class); 

		/**
		 * Maps a year string to its corpus files, as returned by ReadIn.Digidaily. Only keys
		 * starting with 1 or 2 are copied into sortedFiles.
		 */
		static HashMap<String,HashSet<File>> filesEachYear=new HashMap<String,HashSet<File>>();

		/**
		 * Each set is keyed by whatever element its HashSet iterator yields first, so the key is
		 * not a chosen term.
		 */
		static HashMap<String,HashSet<String>> targetTerms = new HashMap<String,HashSet<String>>();
		/**
		 * Year strings sort as text, which matches numeric order only while all years have the
		 * same number of digits.
		 */
		static TreeSet<String> sortedFiles = new TreeSet<String>();
		static TreeSet<String> periodFiles=new TreeSet<String>();
		static HashSet<String> positiveSet;
		static HashSet<String> negativeSet =new HashSet<String>();
		static PrintWriter outStats;
		static PrintWriter outSents;
		static PrintWriter dict;
		static PrintWriter log;

		private static int maxLinesPerYear;
		private static int nrTimePeriods;
		private static int startYear;
		private static int numberOfYears;
		private static Pattern pat;
		/**
		 * Only the pattern at index 1 is used, so both lists need at least two patterns.
		 */
		private static ArrayList<Pattern> pat_pos;
		private static ArrayList<Pattern> pat_neg;


		static String sep=File.separator;

		static String data;
		static String positive;
		static String negative;
		static String period;
		static String sentenceoutput;

		private static File statsFile;
		private static File outS;
		private static String query;
		private static String queryList;
		private static String fileNameEndingfilter;
		private static String fileNameFilter;
		private static int countPos;
		private static int countNeg;
		private static int countBoth;
		private static int countNeu;




		public static void main(String[] args) {

			//this is just an example check
			Pattern p=Pattern.compile("(\\bcat|cat\\b)");
			// Prints "one {{cat}}ing two alba{{cat}} in the springcating yard". The cat inside
			// springcating has word characters on both sides, so neither alternative matches it.
			Matcher m=p.matcher("one cating two albacat in the springcating yard");
			StringBuffer sb= new StringBuffer();
			while (m.find()) {
				m.appendReplacement(sb, "{{$0}}");
			}
			m.appendTail(sb);
			System.out.println(sb.toString()); 



			makeAssignments(args);
			Iterator<String> it=sortedFiles.iterator();
			// The "0" start value makes the loop skip every year below startYear. If no year
			// reaches startYear, year0 ends up below it and no period is processed.
			String year0="0";
			while(it.hasNext() && Integer.parseInt(year0)<startYear){
				year0=it.next();
			}

			// Years are grouped into periods. A period takes every year y with y - y0 <
			// numberOfYears, and the first year outside it starts the next period. With
			// numberOfYears=10 and years 1800, 1803, 1809, 1812, the period is 1800-1809 and the
			// next one starts at 1812.
			// year0 becomes null once every year is in a period.
			while(year0!=null && Integer.parseInt(year0)>=startYear){
				int y0= Integer.parseInt(year0);
				periodFiles.add(year0);
				// If a period holds only its first year, previous stays empty and the period label
				// becomes, for example, "1800-".
				String previous="";
				String year=it.hasNext() ? it.next() : null;
				while(year!=null && Integer.parseInt(year)-y0<numberOfYears){
					periodFiles.add(year);
					previous=year;
					year=it.hasNext() ? it.next() : null;
				}
				
				period=year0+"-"+previous;
				
				// The output file name is built from period, so period must be set before this
				// call.
				makeYearlyAssignments(query,year0);		
				processFiles(query);
				year0=year;
				// A fresh set is needed because the previous one was handed to processFiles for
				// the period just done.
				periodFiles=new TreeSet<String>();	
				
				if (outSents!=null){
					// Closes this period's sentence file. The next makeYearlyAssignments call
					// opens a new one.
					outSents.close();
				}
			}

			outStats.close();
		}
		

		private static void processFiles(String query) {


			// Gets the sentences from this period's years that match pat, at most maxLinesPerYear
			// per year.
			TreeSet<Sentence> sentences=ProcessFiles.processMidania( query, periodFiles, filesEachYear,  period, 
					maxLinesPerYear,pat);

			logger.info(period +" "+ statsFile);

			for(Sentence s: sentences){
				String sentence=s.lemmatizedSentence;

				//removing certain tags from sentences
				sentence=sentence.replaceAll("dalinm--", "");
				sentence=sentence.replaceAll("swedbergm--", "");
				// Removes any run of two arbitrary characters, two lowercase letters, one
				// arbitrary character and a digit 1 to 9 or x.
				sentence=sentence.replaceAll("..[a-z]{2}.[1-9x]", "");
				// Removes the space after an opening bracket and the space before a closing
				// bracket.
				sentence=sentence.replaceAll("\\[ ", "\\[");
				sentence=sentence.replaceAll(" \\]", "\\]");
				
				

					Matcher m_pos=pat_pos.get(1).matcher(sentence);
					Matcher m_neg=pat_neg.get(1).matcher(sentence);
					
					boolean pos=false;
					boolean neg=false;




					// find() is called once, so only the first match is marked, once.
					// Positive words get single braces and negative words get double braces, so
					// both can be told apart in the same sentence.
					if(m_pos.find()){
						pos=true;
							String s1=m_pos.group();
							if(s1!=null){
							int indx=sentence.indexOf(s1);
							// The max is always indx, so this finds the last space at or before
							// the match. In "the good news", a match at 4 gives first=3 and the
							// next space at 8, so the whole token "good" is braced.
							int first=sentence.lastIndexOf(" ", Math.max(indx, indx-10));
							String toreplace=sentence.substring(first+1, sentence.indexOf(" ",indx));
							// String.replace braces every occurrence of the token in the sentence,
							// not just the matched one.
							sentence=sentence.replace(toreplace, "{"+toreplace+"}");							
							logger.info(s1);
							}
					}

					if(m_neg.find()){
						neg=true;
							String s1=m_neg.group();
							if(s1!=null){
							int indx=sentence.indexOf(s1);
							int first=sentence.lastIndexOf(" ", Math.max(indx, indx-10));
							String toreplace=sentence.substring(first+1, sentence.indexOf(" ",indx));
							sentence=sentence.replace(toreplace, "{{"+toreplace+"}}");
							logger.info(s1);
							}
					}

					// A sentence with both kinds of hit counts only as both, never also as pos or
					// neg.
					if (pos && neg){
						countBoth+=1;
						s.setValue("both");						

					} else if (pos){
						countPos+=1;
						s.setValue("pos");

					} else if (neg){
						countNeg+=1;
						s.setValue("neg");

					}

					else{
						countNeu+=1;
						s.setValue("neutral");
					}


					outSents.println(s.year + "\t"+s.sentenceID+"\t"+s.value+"\t"+sentence);

				} 
			

			// The counters are reset for each period, so this row holds one period's counts. The
			// last column equals the sum of the four counts.
			outStats.println(period + "\t" + countPos+"\t"+countNeg +"\t" + countBoth+"\t"+countNeu+"\t" +sentences.size());
			outStats.flush();
		}


		private static void makeAssignments(String[] args) {
			Properties properties = new Properties();
			try {
				FileInputStream in = new FileInputStream(args[0]);

				properties.load(in);

			} catch (IOException e) {
				logger.fatal("Could not read or load properties file"+e);
			}


			// If the properties failed to load, getProperty returns null and parseInt throws a
			// NumberFormatException here.
			maxLinesPerYear=Integer.parseInt(properties.getProperty("maxLinesPerYear"));
			numberOfYears=Integer.parseInt(properties.getProperty("numberOfYears"));
			nrTimePeriods=Integer.parseInt(properties.getProperty("nrTimePeriods"));
			
			for (int i=1; i<=nrTimePeriods; i++){
				String variable="timePeriod"+i; 

				String year=properties.getProperty(variable);
				
				// Any timePeriod value that does not start with 1 or 2 stops the program.
				if (year.startsWith("1") || year.startsWith("2")){
					timeperiods.add(Integer.parseInt(year));
				} else{
					System.out.println("You have not entered "+nrTimePeriods+" years.");
					System.exit(0);
				}


			}

			startYear=Integer.parseInt(properties.getProperty("startYear"));
			sentenceoutput=properties.getProperty("sentenceoutput");
			fileNameEndingfilter=properties.getProperty("fileNameEndingfilter");
			fileNameFilter=properties.getProperty("fileNameFilter");
			queryList=properties.getProperty("queryList");
			

			data=properties.getProperty("data");		

			filesEachYear=ReadIn.Digidaily(data,fileNameEndingfilter,fileNameFilter);

			try {
				positive=properties.getProperty("positive");
				negative=properties.getProperty("negative");

				positiveSet=ReadIn.FileToHashSet(properties.getProperty("positive"));
				negativeSet=ReadIn.FileToHashSet(properties.getProperty("negative"));

				pat_pos=new ArrayList<Pattern>();
				pat_pos=CreatePatterns.create(positiveSet);
				pat_neg=new ArrayList<Pattern>();
				pat_neg=CreatePatterns.create(negativeSet);
				
				//just use first pattern here
				ArrayList<Pattern> queryPatterns=CreatePatterns.create(getQueryTerms(queryList));
				pat=queryPatterns.get(0);



				statsFile=new File(sentenceoutput+sep+query+sep+"statsOn"+query+".txt" );
				// Output goes under sentenceoutput/query/, and the folders are created if missing.
				new File(sentenceoutput+sep+query).mkdirs();
				statsFile.createNewFile();
				outStats = new PrintWriter(new OutputStreamWriter(new FileOutputStream(statsFile), "UTF-8"));

				outStats.println("period \t  countPos \t countNeg \t countBoth \t countNeu \t total count");

				outStats.flush();		
			} catch (IOException e) {
				logger.info("We could not read in either "+properties.getProperty("positive")+" or "+ properties.getProperty("negative"));
			}
			int nrTargetTermClasses=Integer.parseInt(properties.getProperty("nrTargetTermClasses"));

			for (int i=1; i<=nrTargetTermClasses; i++){
				try {


					String termsFile=properties.getProperty("termsFile"+i);
					// A terms file whose name lacks ".txt" stops the program.
					if (termsFile.contains(".txt")){

						HashSet<String> terms=ReadIn.FileToHashSet(termsFile);
						targetTerms.put(terms.iterator().next(), terms);
					}else{
						System.out.println("You have not entered "+nrTargetTermClasses+" with target terms or you have not inputted a file with .txt ending "+ termsFile);
						System.exit(0);
					}

				} catch (IOException e) {
					logger.info("We could not read in"+properties.getProperty("termsFile"+i));
				}

			}	

			for (String year:filesEachYear.keySet()){
				if (year.startsWith("1") || year.startsWith("2")){
					sortedFiles.add(year);
				}
			}
			logger.info("done initializing");
		}


		private static void makeYearlyAssignments(String query, String year) {
			// The file name embeds the current period, for example sentencesOnX_1800-1809.xml.
			outS=new File(sentenceoutput+sep+query+sep+"sentencesOn"+query+"_"+period+".xml");
			// The counters are reset here so each period's stats row starts from zero.
			countPos=0;; 
			countNeg=0; 
			countBoth=0; 
			countNeu=0;


			try {   


				outS.createNewFile();
				outSents=new PrintWriter(new OutputStreamWriter(new FileOutputStream(outS), "UTF-8"));

			} catch (IOException e) {
				logger.fatal("we could not write to the out file "+ outS);
				e.printStackTrace();
			}
		}




		/**
		 * Reads the list as UTF-8 and keeps the trimmed first tab field of each line. If the list
		 * cannot be read, the set is empty or partly filled.
		 */
		private static HashSet<String> getQueryTerms(String queryList) {
			HashSet<String> queryTerms=new HashSet<String>();
			try {
				BufferedReader file = new BufferedReader(new InputStreamReader(new FileInputStream(queryList),"UTF-8"));
				String queryTerm="";
				boolean first=true;
				while((queryTerm= file.readLine())!=null){
					String[] terms=queryTerm.split("\t");
					queryTerm=terms[0].trim();
					if (first){
						query=queryTerm;
						first=false;
					}

					queryTerms.add(queryTerm);			
				}

				file.close();

			} catch (FileNotFoundException e) {
				logger.fatal("Could not read in Query Terms from "+queryList);
				e.printStackTrace();
			} catch (IOException e) {
				logger.fatal("Could not read in Query Terms from "+queryList);
				e.printStackTrace();
			}
			return queryTerms;

		}


	}
