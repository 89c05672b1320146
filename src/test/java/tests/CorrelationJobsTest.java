package tests;

import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;

import junit.framework.TestCase;
import settings.Properties;
import util.Correlation;
import util.FindCorrThresh;
import util.findingOverlap;

public class CorrelationJobsTest extends TestCase {

	private File dir;
	private String freq;

	private void write(String path, String text) throws Exception {
		File f = new File(dir, path);
		f.getParentFile().mkdirs();
		FileWriter w = new FileWriter(f);
		w.write(text);
		w.close();
	}

	/** 264 values: a rising ramp with a step every k places, and e added to every fourth. */
	private static String series(int k, double e) {
		StringBuilder s = new StringBuilder("[");
		for (int i = 0; i < 264; i++)
			s.append(i == 0 ? "" : ", ").append(0.001 * i + (i % k == 0 ? 0.01 : 0.0) + (i % 4 == 3 ? e : 0.0));
		return s.append("]\n").toString();
	}

	@Override
	protected void setUp() throws Exception {
		dir = Files.createTempDirectory("corr").toFile();
		freq = Properties.freq;
		Properties.freq = dir.getPath() + "/";
		write("Hillary_Clinton-norm.txt", series(4, 0));
		write("Senator_Clinton-norm.txt", series(4, 0));
		write("Slovakia-norm.txt", series(8, 0));
	}

	@Override
	protected void tearDown() {
		Properties.freq = freq;
	}

	public void testCorrelation() throws Exception {
		String[] taus = Stdout.of(() -> Correlation.main(new String[0])).trim().split("\\s+");
		assertEquals(4, taus.length);
		// Of 263 steps both fall after a shared step (33, every 8th) and both rise after no step
		// (197); after a step of the first alone (33) they go opposite ways.
		assertEquals(230.0 / 265, Double.parseDouble(taus[0]), 1e-9);
		assertEquals(Double.parseDouble(taus[0]), Double.parseDouble(taus[1]));
		assertEquals(33.0 / 265, Double.parseDouble(taus[2]), 1e-9);
	}

	public void testFindingOverlap() throws Exception {
		// Identical series: every 4-value slice correlates fully.
		assertEquals(66.0 / 67, Double.parseDouble(Stdout.of(() -> findingOverlap.main(new String[0])).trim()), 1e-9);
		// The last value of each slice differs: squared deviations 50e-6 and 49e-6, summed
		// products 49e-6, so each slice gives 49 * 49 / (50 * 49) = 0.98.
		write("Senator_Clinton-norm.txt", series(4, 0.002));
		assertEquals(66 * 0.98 / 67, Double.parseDouble(Stdout.of(() -> findingOverlap.main(new String[0])).trim()), 1e-6);
	}

	public void testFindCorrThresh() throws Exception {
		write("groups/g.txt", "Hillary Clinton\tSenator Clinton\t2\nHillary Clinton\tSlovakia\t2\n"
				+ "Hillary Clinton\tClinton\t0\n");
		String[] lines = Stdout.of(() -> FindCorrThresh.main(new String[] { "bursts", dir.getPath() + "/groups" })).split("\n");
		// Only the class-2 pair sharing no word is counted.
		assertEquals("1", lines[0].trim());
		assertEquals("overallthresh/part_corr_thresh\t0.0\t0.005\t0.01", lines[1].trim());
		assertEquals(14, lines.length - 2);
		assertTrue(lines[2].startsWith("0.1\t1.0\t1.0\t1.0"));
	}
}
