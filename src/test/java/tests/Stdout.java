package tests;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

/** Runs a job in this JVM and returns what it printed on System.out. */
class Stdout {

	interface Job {
		void run() throws Exception;
	}

	static String of(Job job) throws Exception {
		PrintStream old = System.out;
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		System.setOut(new PrintStream(b));
		try {
			job.run();
		} finally {
			System.setOut(old);
		}
		return b.toString();
	}
}
