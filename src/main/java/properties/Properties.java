/*
 * Holds static path and parameter settings shared across the program. Each path is built by
 * joining the drive root with folder names through the "/" separator. Fields that are not final,
 * such as output, stopwords and maxLinesPerYear, can be reassigned at run time.
 */
package properties;

public class Properties {

	private static String sep = "/";
	
	public static final String start = "G:";
	public static final String home = "G:"+sep+"home"+sep+"user1";
	public static final String data = "G:"+sep+"export"+sep+"res"+sep+"lb"+sep+
				 "korpus"+sep+"material"+sep+"digidaily";
/**
 * Resolves to "G:/home/user1/velvidor/graphs". The clusters and allClusters paths below hold the
 * same value.
 */
public final static String graph = home + sep + "velvidor" + sep + "graphs";    
public final static String clusters = home + sep + "velvidor" + sep + "clusters";
public final static String code = home + sep + "velvidor" + sep + "code";
public static String output = home + sep + "velvidor" + sep + "text";
public final static String allClusters = home + sep + "velvidor" + sep + "clusters";
public final static String queryList = home + sep + "velvidor" + sep + "queryTerms.txt";
public static String stopwords = home + sep + "velvidor" + sep + "SVstoppord.txt";
	
	/**
	 * Year bounds are kept as strings, so they must be parsed before any numeric comparison.
	 */
	public final static String startYear = "1700";
	public final static String endYear = "2013";
	public static String graphN1 = "GraphGRFilt2.0_dict_";
	public static String graphN2 = "_Korp_NP_v1.txt";
	
	public static int maxLinesPerYear = 1000000; //maximum number of lines to process for each year
	public static int filter = 1;
	public static String windowSize = "20"; 

}
