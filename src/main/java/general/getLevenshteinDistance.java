/*
 * Fills the dynamic-programming table two rows at a time, swapping the rows after each character
 * of s.
 */
package general;

/**
 * Edit distance between two strings, each insertion, deletion and substitution costing 1.
 */
public class getLevenshteinDistance {

	public static int get(String s, String t) {
		int[] previous = new int[t.length() + 1];
		int[] current = new int[t.length() + 1];
		for (int j = 0; j <= t.length(); j++)
			previous[j] = j;
		for (int i = 1; i <= s.length(); i++) {
			current[0] = i;
			for (int j = 1; j <= t.length(); j++) {
				int cost = s.charAt(i - 1) == t.charAt(j - 1) ? 0 : 1;
				current[j] = Math.min(Math.min(current[j - 1] + 1, previous[j] + 1), previous[j - 1] + cost);
			}
			int[] temp = previous;
			previous = current;
			current = temp;
		}
		// After the last swap, previous holds the final row. An empty s returns t.length().
		return previous[t.length()];
	}
}
