package settings;

import java.util.Set;

// general properties
public class Properties1 {

	/**
	 * Stays null until filled elsewhere.
	 */
	public static Set<String> stopwords_map; 
	public static double dict_all_term_thresh= 2.0;
	public static double dict_part_term_thresh= 2.0;
	/**
	 * Stays zero unless assigned, since nothing here sets it.
	 */
	public static int DF_FUZZ_FACTOR; //  A constant that values should be greater than to be considered "non-garbage." Useful for removing garbage. 
	public static double minDictTermFr = 10.0;// to eliminate strange characters for dictionary based clustering.
}
