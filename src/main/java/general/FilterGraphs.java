/*
 * Reads query terms from the first tab column of a list file and builds two case-insensitive
 * patterns the same way as CreatePatterns.create. It then keeps the lines of each graph file whose
 * two stems include a query match and also occur together in the line's sentence. main takes its
 * paths from the arguments or fixed defaults and hands the patterns to filter. filter writes one
 * output file per input file, named by a period taken from the input name, with the matched pair
 * bracketed in the sentence.
 */
package general;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FilterGraphs {

	/**
	 * The alternatives strip a leading "[[", everything from the first "." to the end, or a
	 * trailing "]]".
	 */
	private static final String TAGS = "^\\[\\[|\\..*$|\\]\\]$";

	public static void main(String[] args) {

		HashSet<String> queryTerms = new HashSet<String>();
		String queryList = "";
		String graphs = "";
		String output = "";
		// Without arguments fixed default paths are used; otherwise the query list, graph
		// directory and output directory must be given in that order.
		if (args.length == 0) {
			// declamation
			queryList = "G:\\home\\user\\retorik\\input\\deklamation_utf8_saldo.txt";
			graphs = "G:\\home\\user\\retorik\\graphs\\declamation";
			output = "G:\\home\\user\\retorik\\graphs\\declamation\\filtered";

		} else {
			queryList = args[0];
			graphs = args[1];
			output = args[2];
		}

		try {
			BufferedReader file = new BufferedReader(new InputStreamReader(
					new FileInputStream(queryList), "UTF-8"));
			new File(output).mkdirs();
			String queryTerm = "";

			while ((queryTerm = file.readLine()) != null) {
				queryTerms.add(queryTerm.split("\t")[0]);
			}
			file.close();

		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		// Creating RegEx pattern
		String pattern = "";
		String pattern_all = "";

		for (String query : queryTerms) {
			String[] qTerms = query.split("-");
			if (qTerms.length == 1) { // only one object
				pattern += query + "|";
				pattern_all += "\\b(" + query + ")\\b|";
			} else {
				for (String qT : query.split("-")) {
					pattern += qT + "|";
					pattern_all += "\\b(" + qT + ")\\b.+";
				}
				pattern_all = pattern_all.substring(0, pattern_all.length() - 2) + "|";
			}
		}
		pattern = pattern.substring(0, pattern.length() - 1);
		pattern_all = pattern_all.substring(0, pattern_all.length() - 1);

		ArrayList<Pattern> pat = new ArrayList<Pattern>();
		// Unlike CreatePatterns.create, the alternation has no outer parentheses and the
		// whole-word pattern comes first; filter tries both on every line.
		pat.add(Pattern.compile(pattern_all, Pattern.CASE_INSENSITIVE));
		pat.add(Pattern.compile(pattern, Pattern.CASE_INSENSITIVE));

		filter(graphs, output, pat);
	}

	public static void filter(String graphloc, String output,
			ArrayList<Pattern> filters) {

		String[] graphs = new File(graphloc).list();

		System.out.println(graphloc);
		for (String name : graphs)
			System.out.println(name);

		Arrays.sort(graphs);
		for (String g : graphs) {

			// Only names with a "1" are used. The period is the nine characters starting at the
			// first "1", so "graph_1880-1889.txt" gives "1880-1889"; fewer than nine characters
			// from there throws.
			if (g.contains("1")) {

				String period = g.substring(g.indexOf("1"), g.indexOf("1") + 9);
				String f = output + File.separator + period + ".txt";

				PrintWriter out;
				int countAdded = 0;
				int countTotal = 0;
				try {
					BufferedReader br = new BufferedReader(
							new InputStreamReader(new FileInputStream(graphloc
									+ File.separator + g), "UTF-8"));

					out = new PrintWriter(new OutputStreamWriter(
							new FileOutputStream(f), "UTF-8"));

					String line;
					while ((line = br.readLine()) != null) {
						countTotal++;
						// Runs of tabs are collapsed so empty columns vanish. Each stem is the
						// column text before its first ".", and a matched line needs at least
						// seven columns because column 6 holds the sentence.
						line = line.replaceAll("\t+", "\t");
						String[] parts = line.split("\t");
						String stem1 = parts[0].substring(0,
								parts[0].indexOf("."));
						String stem2 = parts[1].substring(0,
								parts[1].indexOf("."));
						String queryMatch = "";
						String secondTerm = "";

						Boolean stemMatched = false;
						// Both patterns are tried on both stems and later matches overwrite
						// earlier ones, so when both stems match, stem2 becomes queryMatch and
						// stem1 the term sought nearby.
						for (Pattern p : filters) {

							Matcher m = p.matcher(stem1);
							if (m.find()) {
								stemMatched = true;
								queryMatch = stem1;
								secondTerm = stem2;
							}
							m = p.matcher(stem2);
							if (m.find()) {
								stemMatched = true;
								queryMatch = stem2;
								secondTerm = stem1;
							}
						}

						boolean pairFound = false;

						if (stemMatched) {
							String sentence = parts[6].replaceAll("( )+", " ");
							String[] tokens = sentence.split(" ");

							int index = 0;

							for (int w = 0; w < tokens.length; w++) {
								String term = "";

								// queryMatch is used as a regex that must match the whole
								// lower-cased token without its [[ ]] marks and its part of speech,
								// e.g. "[[hus..nn.1]]" gives "hus".
								if (tokens[w].toLowerCase().replaceAll(TAGS, "").matches(
										queryMatch.toLowerCase())) {
									index = w;
									// check if word within +/- 20 words matches
									// target term
									for (int j = Math.max(index - 20, 0); j <= Math
											.min(index + 20, tokens.length - 1); j++) {
										term = tokens[j];
										if (term.toLowerCase().replaceAll(TAGS, "").matches(
												secondTerm.toLowerCase())) {

											tokens[j] = "[" + secondTerm + "]";
											tokens[w] = "[" + queryMatch + "]";

											pairFound = true;
											countAdded++;

											break;
										}
									}
									if (pairFound) {
										break;
									}
								}

							}
							sentence = "";
							// Rejoins tokens with single spaces, except none after "[[" or before
							// "]]"; the result starts with a space.
							for (String word : tokens) {
								if (sentence.endsWith("[["))
									sentence += word;
								else if (word.equals("]]"))
									sentence += word;
								else
									sentence += " " + word;
							}
							if (pairFound) {
								// Keeps both stems, columns 2 and 4, the rebuilt sentence, then
								// columns 7 onward; columns 3 and 5 are dropped.
								String processed = stem1 + "\t" + stem2
										+ "\t" + parts[2] + "\t" + parts[4]
										+ " " + sentence;
								for (int k = 7; k < parts.length; k++) {
									processed = processed + "\t" + parts[k];
								}
								out.println(processed);
							}

						}

					}
					out.flush();
					out.close();
					br.close();
					System.out.println(period + " added " + countAdded
							+ " out of " + countTotal);

				} catch (UnsupportedEncodingException | FileNotFoundException e) {

					e.printStackTrace();
				} catch (IOException e) {

					e.printStackTrace();
				}

			}
		}
	}

}
