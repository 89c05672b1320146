/*
 * Turns a set of query terms into case-insensitive regular expressions, splitting compound terms
 * at each "-". Terms go into the patterns as written, so any regex syntax in them takes effect.
 */
package general;

import java.util.ArrayList;
import java.util.Set;
import java.util.regex.Pattern;

import org.apache.log4j.Logger;

public class CreatePatterns {

	private static Logger logger = Logger.getLogger(CreatePatterns.class);

	public static ArrayList<Pattern> create(Set<String> terms) {
		// Creating RegEx pattern
		String pattern = "(";
		String pattern_all = "";
		ArrayList<Pattern> patterns = new ArrayList<Pattern>();
		logger.info("Reading in query terms.");
		for (String term : terms) {
			logger.debug("\t " + term);
			String[] qTerms = term.split("-");
			if (qTerms.length == 1) { // only one object
				pattern += term + "|";
				pattern_all += "\\b(" + term + ")\\b|";
			} else {
				for (String qT : term.split("-")) {
					pattern += qT + "|";
					pattern_all += "\\b(" + qT + ")\\b.+";
				}
				// Drops the trailing ".+" and closes the alternative, so {"hus", "stor-stad"}
				// gives "\b(hus)\b|\b(stor)\b.+\b(stad)\b" in set order: compound parts must
				// appear in order with at least one character between them. The returned list
				// holds the plain alternation first, then this pattern.
				pattern_all = pattern_all.substring(0, pattern_all.length() - 2) + "|";
			}
		}
		pattern = pattern.substring(0, pattern.length() - 1);
		pattern += ")";
		pattern_all = pattern_all.substring(0, pattern_all.length() - 1);
		logger.debug("Patterns  " + pattern + " \n" + pattern_all);

		patterns.add(Pattern.compile(pattern, Pattern.CASE_INSENSITIVE));
		patterns.add(Pattern.compile(pattern_all, Pattern.CASE_INSENSITIVE));

		return patterns;
	}

	public static Pattern createPart(Set<String> terms) {
		// Creating RegEx pattern
		String pattern = "(";
		logger.info("Reading in query terms.");
		for (String term : terms) {
			logger.debug("\t " + term);
			String[] qTerms = term.split("-");
			if (qTerms.length == 1) { // only one object
				// Matches a term at the start or end of a word; compound terms are skipped.
				pattern += "\\b" + term + "|" + term + "\\b" + "|";
			}
		}
		pattern = pattern.substring(0, pattern.length() - 1);
		pattern += ")";
		logger.debug("Patterns  " + pattern);

		return Pattern.compile(pattern, Pattern.CASE_INSENSITIVE);
	}

}
