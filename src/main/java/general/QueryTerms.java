package general;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashSet;

import org.apache.log4j.Logger;

public class QueryTerms {

	private static Logger logger = Logger.getLogger(QueryTerms.class);

	/**
	 * Get all terms from the query list file
	 * 
	 * @param queryList
	 *            file location of query list
	 * @return set of query terms, one per line of the file
	 */
	private static HashSet<String> getTerms(String queryList) {

		HashSet<String> queryTerms = new HashSet<String>();
		try {
			BufferedReader file = new BufferedReader(new InputStreamReader(
					new FileInputStream(queryList), "UTF-8"));
			String queryTerm = "";
			boolean first = true;
			while ((queryTerm = file.readLine()) != null) {
				if (first) {
					first = false;
				}
				queryTerms.add(queryTerm);
			}
			file.close();
		} catch (FileNotFoundException e) {
			logger.fatal("Could not read in Query Terms from " + queryList);
			e.printStackTrace();
		} catch (IOException e) {
			logger.fatal("Could not read in Query Terms from " + queryList);
			e.printStackTrace();
		}
		return queryTerms;
	}

}
