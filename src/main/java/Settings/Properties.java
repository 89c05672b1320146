package Settings;

/**
 * Shared paths and tuning values kept as static fields; the fields without final can be reassigned
 * while the program runs.
 */
public class Properties {

	//define the separator for directories and files
	private static String sep = "/";
	
	//define input and output
	public final static String start = "";
	/**
	 * Every path below is built from start and sep, so changing either one moves all of them
	 * together.
	 */
	public final static String home = (start+sep+"home"+sep+"analyst");
	public final static String data = (start+sep+"export"+sep+"res"+sep+"lb"+sep+"korpus"+sep+"material"+sep+"digidaily");
	public final static String graph = (home+sep+"velvidor"+sep+"graphs");
	public final static String clusters = (home+sep+"velvidor"+sep+"clusters");
	public final static String code = (home+sep+"velvidor"+sep+"code");
	public static String output = (home+sep+"velvidor"+sep+"text");
	//cleaned text, <query>/<year> below it with its dictionary folder
	public static String cleaned = (home+sep+"velvidor"+sep+"cleaned");
	/**
	 * This resolves to the same directory as clusters.
	 */
	public final static String allClusters = (home+sep+"velvidor"+sep+"clusters");
	//local curvature cluster files written by util.creatingClusterFilesWithLocalCurv
	public final static String localclustersIN = (home+sep+"velvidor"+sep+"localclusters");
	public final static String queryList = (home+sep+"velvidor"+sep+"input"+sep+"valtalighet.txt");
	
	//defines stop word list
	public static String stopwords = (home+sep+"velvidor"+sep+"SVstoppord.txt");
	
	//define latest available year
	public static final String endYear = "2013";
	
	//defines the prefix and suffix for the graph file names
	public static String graphN1 = "GraphGRFilt2.0_dict_";
	public static String graphN2 = "_Korp_NP_v1.txt";
	public static int maxLinesPerYear = 1000000;
	public static int filter = 0;
	public static String windowSize="20";

	public static String positive = (home+sep+"velvidor"+sep+"positive.txt");
	public static String negative = (home+sep+"velvidor"+sep+"negative.txt");
	
	//minimum occurrence for a word to be on the dictionary
	public static int minDictFreq = 0;
	
	//query and year being processed, set by NorbeNix.Main
	public static String query;
	public static String year;
	public static int year_int;
	
}
