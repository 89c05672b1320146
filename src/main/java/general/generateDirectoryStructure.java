package general;

import java.io.File;

public class generateDirectoryStructure {

	static String sep = File.separator;

	public static void main(String[] args) {
		// get input folder name
		File dir = new File(args[0]);
		// mkdir creates one level only, so the parent must already exist. Existing folders are
		// left as they are.
		dir.mkdir();
		// all folders that are within the folder
		String[] directories = { "text", "clusters", "graphs", "code", "cleaned" };

		for (String s : directories) {
			File f = new File(dir + sep + s);
			f.mkdir();
		}

	}

}
