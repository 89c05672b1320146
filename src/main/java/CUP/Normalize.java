/*
 * Divides each value of the map by norm in place, returning that same map.
 */
package CUP;

import java.util.HashMap;

public class Normalize {
	
	public static HashMap<Term, Double> hashmap(HashMap<Term, Double> hm,
			double norm) {
		for (Term t : hm.keySet()) {
			double d = hm.put(t, 0.0);
			hm.put(t, d / norm);
		}
		return hm;
	}
}
