/*
 * Pulls a four-character year out of file names, either the first four-digit run or the text after
 * "dict_".
 */
package util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class GetTime {

	public static String asString(String fileName) {
		Pattern pattern = Pattern.compile("(\\d){4}");
		Matcher matcher = pattern.matcher(fileName);		
		matcher.find();
		return matcher.group();
	}
	
	public static Integer asInteger(String fileName) {
		return Integer.parseInt(fileName.substring(fileName.indexOf("dict_")+5, fileName.indexOf("dict_")+9));
	}
}
