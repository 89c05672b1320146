package tests;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Starts a job in a new JVM on the tests' class path, working in a given folder, for the jobs
 * that read paths relative to the working directory.
 */
class ChildJvm {

	/** Runs java with args in dir, its output in dir/run.log, and returns the exit code. */
	static int run(File dir, String... args) throws Exception {
		List<String> cmd = new ArrayList<String>(Arrays.asList(System.getProperty("java.home") + "/bin/java", "-cp",
				System.getProperty("java.class.path")));
		cmd.addAll(Arrays.asList(args));
		return new ProcessBuilder(cmd).directory(dir).redirectErrorStream(true)
				.redirectOutput(new File(dir, "run.log")).start().waitFor();
	}
}
