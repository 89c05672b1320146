package ixbeRel;

import java.util.Comparator;
import java.util.Map;

/**
 * Orders the keys of a map by their value, highest first. Equal values fall back to the key, so
 * two different keys never compare as equal and a TreeMap keeps every one of them.
 */
public class ValueComparator implements Comparator<String> {

	Map<String, Integer> base;

	public ValueComparator(Map<String, Integer> base) {
		this.base = base;
	}

	public int compare(String a, String b) {
		int c = base.get(b).compareTo(base.get(a));
		return c != 0 ? c : a.compareTo(b);
	}
}
