package general;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class GetTime {
	/**
	 * Fetches time from file name. File name must contain 4 digit year.
	 * 
	 * @param fileName
	 *            containing 4 digit year (1983/digi_1983.LND...)
	 * @return year as string
	 */
	public static String asString(String fileName) {

		// Uses the first run of four digits anywhere in the name. Without one, group() throws
		// IllegalStateException.
		Pattern r = Pattern.compile("(\\d){4}");
		Matcher m = r.matcher(fileName);
		m.find();
		return m.group();

	}

	public static Integer asInteger(String fileName) {
		// Takes the four characters after the first "dict_", e.g. "dict_1983.txt" gives 1983.
		return Integer.parseInt(fileName.substring(
				fileName.indexOf("dict_") + 5, fileName.indexOf("dict_") + 9));
	}

}
