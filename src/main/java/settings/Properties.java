package settings;

import java.util.Set;

public class Properties {

	private static String sep = "/";
	
	public static final String start = "F:";
public static final String home = "F:/slow/userA/CIKM2012/userB";
public static final String media = "/media/fs/data/nyt_corpus/data";

public static final String text = home + sep + "text";
public static final String cleaned = home + sep + "cleaned";
public final static String graphs = home + sep + "graphs";  ///Graphs made from Clusters. 
public static String graphN1 = "LT_SlidingWindowGRGraphFilter2.0_dict_";
public static String graphN2 = "_Lingua_NP_v2.txt";
public final static String clusters = home + sep + "clusters";
public final static String dirname = home + sep; // base folder ending in a separator

public final static String synonyms = home + sep + "synonyms";/// synonyms from each year are put in here. 
public final static String groups = start + sep + "slow/userC/cikm2012/other-groups/";/// where we saved all the other groups' clusters.

public final static String stopwords = "F:/home/userA/jcdl2012/stopwords.txt";

public final static String lucene = "F:/home/userD/projects/apache-solr-3.1.0/solr/data/index/";
public static String evalFile = home + sep + "EvaluationsFile.txt";

public static String bursts = home + sep + "TermFr"; // dir where term frequencies files are
/**
 * Same directory as bursts, with a trailing separator so file names can be appended directly.
 */
public static String freq = home + sep + "TermFr"+sep; // dir where term frequencies files are
public static String trueBursts = home + sep + "true-bursts" + sep + "bursts.csv"; // file where the true bursts are

/**
 * Stays null until assigned elsewhere, as does graph_name.
 */
public static String dictionary; // dictionary used by all the groups' clustering systems. 
public static String graph_name;

public final static String sizeOfNp = "5";
public final static String window1 = "5";
public  static String window2 = "10";

public final static String window3 = "15";  //new sentence window size

public final static int noTopTerms = 5; // # of top terms to compare for curvature.

public final static double filter = 2.0;

public final static int maxNoBursts = 6;

public static Double dict_part_term_thresh = 2.0;
public static Double dict_all_term_thresh = 2.0;

public static Double corr_sim_thresh = 0.15;
public static int split_syns = 65; // is use at split_indirect.
public static Double corr_overall_thresh_syns = 0.10;

/**
 * These are copied once, when the class loads, from the fields above. Later changes to those
 * fields do not reach these three. Keep them after their sources, since a forward read would see
 * null or 0.
 */
public static Double corr_indir_sim_thresh = Properties.corr_sim_thresh;
public static int split_indirect = Properties.split_syns;
public static Double corr_overall_thresh_indirect = Properties.corr_overall_thresh_syns;

public final static  String LOG4J_PROPERTY_FILE= "log4j.properties";
/**
 * Relative path, so it is resolved against the working directory.
 */
public final static String errorfile = "res/errorlog.txt";

public  static final String query = "Barack_Obama";
public  static String year = "2007";
public static final int windowSize1 = 6;
public static final int windowSize2 = 36;
public static final int windowSize3 = 60;
public static final int windowSize4 = 48;

	/**
	 * Stays null until filled elsewhere.
	 */
	public static Set<String> stopwords_map; 
	/**
	 * Stays zero unless assigned, since nothing here sets it.
	 */
	public static int DF_FUZZ_FACTOR; //  A constant that values should be greater than to be considered "non-garbage." Useful for removing garbage. 
	public static double minDictTermFr = 10.0;// to eliminate strange characters for dictionary based clustering.
}
