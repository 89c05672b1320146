package tests;

import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;
import java.util.List;

import junit.framework.TestCase;
import settings.Properties;

public class EvaluateTest extends TestCase {

	private File dir;

	private void write(String path, String text) throws Exception {
		File f = new File(dir, path);
		f.getParentFile().mkdirs();
		FileWriter w = new FileWriter(f);
		w.write(text);
		w.close();
	}

	/** 264 monthly values (1986-2007), a bump at month c, or a single spike when width is 0. */
	private static String series(int c, int width) {
		StringBuilder s = new StringBuilder("[");
		for (int i = 0; i < 264; i++)
			s.append(i == 0 ? "" : ", ").append(width == 0 ? (i == c ? 0.003 : 0.0)
					: 0.01 * Math.exp(-Math.pow((i - c) / (double) width, 2)) + 0.0001 * (i % 7));
		return s.append("]\n").toString();
	}

	/**
	 * One group with one name and one burst year, its text for find.Main and the cleaner stand-in,
	 * and the frequency series of every term the merge finds.
	 */
	@Override
	protected void setUp() throws Exception {
		dir = Files.createTempDirectory("eval").toFile();
		String line = "Barack Obama spoke in Chicago. Senator Obama visited Illinois and Chicago. "
				+ "Obama met voters in Chicago with Barack Obama aides. Barack Obama and Senator Obama were praised.\n";
		String text = "";
		for (int i = 0; i < 6; i++)
			text += line;
		write(Properties.text + "/2005/Barack-Obama/textOnBarack-Obama_NYT2005.txt", text);
		String pl = "cleaningandExtrDictv.5withTT-NER-forSynonyms.pl";
		Files.copy(new File("stubs", pl).toPath(), new File(dir, pl).toPath(), StandardCopyOption.REPLACE_EXISTING);
		write("groups/politicians.txt", "Barack Obama\tObama\t0\nBarack Obama\tChicago [city]\t2\n");
		write("bursts/barack_obama.csv", "term;start;end;score\nbarack obama;2005-01;2005-11;4.0\n");
		write(Properties.trueBursts, "Barack Obama;2005-01\n");
		write(Properties.freq + "Barack_Obama-norm.txt", series(235, 20));
		write(Properties.freq + "Obama-norm.txt", series(233, 20));
		write(Properties.freq + "Chicago-norm.txt", series(150, 80));
		write(Properties.freq + "Senator_Obama-norm.txt", series(220, 0));
	}

	private int run(String main) throws Exception {
		return ChildJvm.run(dir, main, "bursts", "groups", "evalfile.txt");
	}

	public void testEvaluate() throws Exception {
		new File(dir, "F:/slow/user/CIKM2012/corpus/evaluations").mkdirs();
		assertEquals(0, run("Evaluation.Evaluate"));
		List<String> eval = Files.readAllLines(new File(dir,
				"F:/slow/user/CIKM2012/corpus/evaluations/eval-6-noFilteringv8.6.txt").toPath());
		// 16 similarity thresholds, a precision and a recall row each, 7 overall thresholds a row.
		assertEquals(32, eval.size());
		for (String row : eval)
			assertEquals(9, row.split("\t").length);
		// Found {Obama, Chicago, Senator_Obama} against judged {Chicago} and the name: the one-month
		// Senator_Obama series (split correlation 0.409, its one slice 0.818 over two) is dropped
		// from the overall threshold 0.35 on (indirect threshold 0.45), and everywhere once the
		// slice threshold passes 0.818.
		assertEquals("partSimThresh0.1\t0.6666666666666666\t0.6666666666666666\t0.6666666666666666\t"
				+ "0.6666666666666666\t0.6666666666666666\t1.0\t1.0\t precision", eval.get(0));
		assertEquals("partSimThresh0.1\t1.0\t1.0\t1.0\t1.0\t1.0\t1.0\t1.0\t recall", eval.get(1));
		assertTrue(eval.get(26).startsWith("partSimThresh0.75") && eval.get(26).matches("\\S+(\t1\\.0){7}\t precision"));
		assertFalse(eval.get(24).matches("\\S+(\t1\\.0){7}\t precision"));
	}

	/** The single-experiment evaluation, started as a job. */
	public static class OneExperiment {
		public static void main(String[] args) {
			Evaluation.Evaluate.mainOneExperiment(args);
		}
	}

	public void testOneExperiment() throws Exception {
		String out = "F:/slow/user/CIKM2012/corpus/evaluations/";
		new File(dir, out).mkdirs();
		assertEquals(0, run("tests.EvaluateTest$OneExperiment"));
		// the name's burst year 2005 is its known one
		assertEquals(Arrays.asList("total burst precision\t1.0", "total burst recall\t1.0"),
				Files.readAllLines(new File(dir, out + "burstsPRNoBursts-6-noFilteringv8.6.txt").toPath()));
		List<String> pr = Files.readAllLines(new File(dir, out + "Prec-Rec-6-noFilteringv8.6.txt").toPath());
		assertEquals("politicians.txt\t1.0\t0.0\t1.0\t1.0\t\tGroupPrecision", pr.get(pr.size() - 2));
	}

	/** Without its output folder the job stops before it runs the pipeline. */
	public void testEvaluateWithoutOutputFolder() throws Exception {
		assertTrue(run("Evaluation.Evaluate") != 0);
		assertFalse(new File(dir, Properties.graphs).exists());
	}

	public void testKnownBursts() throws Exception {
		String p = "F:/slow/researcher/CIKM2012/project/";
		new File(dir, p + "evaluationsKnownBursts").mkdirs();
		write(p + "Manual-classificationFile.arff", "@relation 'coreferences'\n@attribute class {2,0}\n\n@data\n"
				+ "Barack_Obama-Senator_Obama-2005,1\nBarack_Obama-Chicago-2005,0\n");
		assertEquals(0, run("Evaluation.Evaluate_KnownBursts"));
		List<String> arff = Files.readAllLines(new File(dir, p + "classificationFile.arff").toPath());
		String[] row = arff.get(arff.size() - 1).split(",");
		assertEquals(44, row.length);
		assertEquals("0", row[43]);
		assertTrue(arff.get(arff.size() - 2).endsWith(",2"));
		assertEquals("politicians.txt\t1.0\t0.0\t1.0\t1.0\t\tGroupPrecision", Files.readAllLines(new File(dir, p
				+ "evaluationsKnownBursts/KBPRNoBurstsSYNS-6-largescalev1123.txt").toPath()).get(0));
	}
}
