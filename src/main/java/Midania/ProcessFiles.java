/*
 * Reads tagged corpus files year by year and collects the sentences in which a token matches the
 * given pattern. processMidania walks each line; a sentence-opening line creates a new Sentence in
 * the static field s, word lines go to processLine, which appends to that same s, and the closing
 * tag adds s to the result only if processLine set queryInSentence. Because s, pat and
 * queryInSentence are static, a word line must follow a sentence opening, and every call shares
 * this state.
 */
package Midania;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.HashSet;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.log4j.Logger;

public class ProcessFiles{
		
	private static Logger logger = Logger.getLogger(ProcessFiles.class);

	private static Sentence s;
	private static Pattern pat ;
	private static boolean queryInSentence = false;
		
	public static TreeSet<Sentence> processMidania(String query,TreeSet<String> periodFiles,HashMap<String,HashSet<File>> filesEachYear,String period,int maxLinesPerYear,Pattern pattern){
		
		query = query.replaceAll(" ","-");

		pat = pattern;
		TreeSet<Sentence> sentences = new TreeSet<Sentence>();
		try {
				
			for(String year:periodFiles){
				
				logger.info("\t "+year);
					
				// Every year in periodFiles needs an entry in filesEachYear.
				for(File file:filesEachYear.get(year)){
					
					int counter = 0;
					logger.debug(file);

					BufferedReader br = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF-8"));
					String line;

					// The counter counts sentence openings and restarts for each file, so the
					// limit caps sentences per file; the read stops when the sentence after the
					// limit opens.
					while ((line = br.readLine()) != null && counter<=maxLinesPerYear) {
						if(line.equals("</sentence>")){
							if(queryInSentence){
								sentences.add(s);
								queryInSentence = false;
							}
							continue;
						}
						else if(line.contains("<sentence")){
							s = new Sentence();
							s.setYear(year);
							// Skips the equals sign and opening quote, so `<sentence id="s12">`
							// yields the ID "s12".
							int indx = line.indexOf("=")+2;
							s.sentenceID = line.substring(indx,line.indexOf("\"",indx));
							counter++;
							continue;
						}
						processLine(line);
					}
					br.close();
				}
			}
		} catch (IOException e) {
			logger.fatal("Something went wrong in opening buffered reader for "+e);
		}
		return sentences;
	}
	
	private static void processLine(String line) {
		
		if(line.contains("<w pos=")){
			// The surface word lies between the first ">" and the last "<".
			String original_token = line.substring(line.indexOf(">")+1 ,line.lastIndexOf("<")); //token

			original_token = original_token.replaceAll("[^\\p{L}\\p{Nd}]+", ""); //remove non alphanumerical symbols
			
			// indx lands on the opening quote of the lex value, and the substring keeps both
			// quotes, so lex="|a|b|" gives "|a|b|" in quotes and split yields "a" as lex[1].
			int indx = line.indexOf("lex=")+4;
			String posLemma = line.substring(indx,line.indexOf("\"",(indx+1))+1);
			
			// The offset of 5 skips `pos="`, so the tag is read up to the closing quote.
			indx = line.indexOf("pos=")+5;
			String pos = line.substring(indx,line.indexOf("\"",indx)).toLowerCase(); //part-of-speech tag

			String token = original_token;

			// Tokens left empty or one character long after stripping are dropped completely.
			if(original_token.length()>1){
				if(!posLemma.equals("\"|\"")){
					String lex[] = posLemma.split("\\|");
					token = lex[1];
				}
				else{
					// With an empty lemma, a dotted fallback is built from the surface form and
					// tag, so addTerm still finds a dot.
					token = original_token+".."+pos+".x";
				}
				Matcher m = pat.matcher(token);
				boolean query= m.find();

				// Only tokens tagged nn, jj or vb become terms. A non-matching token with any
				// other tag keeps its surface form in the lemmatized text.
				if(pos.equals("nn") || pos.equals("jj") || pos.equals("vb")){
					s.addTerm(token);
					if(query){
						s.addlemmaWord("[["+token+"]]");
						s.addWord("[["+original_token+"]]");
						queryInSentence = query;
					}
					else{
						s.addlemmaWord(token);
						s.addWord(original_token);
					}
				}
				else{
					if(query){
						s.addlemmaWord("[["+token+"]]");
						s.addWord("[["+original_token+"]]");
						queryInSentence = query;
					}
					else{
						s.addlemmaWord(original_token);
						s.addWord(original_token);
					}
				}
			}	
		}
	}
}
