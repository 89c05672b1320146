// Stand-in for extractHypernymGraphWithout.jar, the outside graph extractor that
// T2T.CreateCooccurrenceGraph runs. Arguments: text folder, dictionary file (term<TAB>freq lines),
// filter, graph path. Two different dictionary terms less than 20 tokens apart on one line co-occur
// once for that line; every pair with a count above the filter is written as
// first<TAB>second<TAB>frequency<TAB>frequency/maximum, most frequent first, like
// CoOccurrenceMatrix.writeMatrixForClustering. The "dictionary" sub-folder is not read as text.
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class ExtractGraph {

	static HashSet<String> dict = new HashSet<String>();
	static TreeMap<String, Double> pairs = new TreeMap<String, Double>();

	public static void main(String[] args) throws IOException {
		BufferedReader in;
		String line;
		if (new File(args[1]).exists()) {
			in = new BufferedReader(new FileReader(args[1]));
			while ((line = in.readLine()) != null)
				dict.add(line.split("\t")[0].trim().replace(" ", "_"));
			in.close();
		} else
			System.out.println("no dictionary " + args[1]);
		readFolder(new File(args[0]));
		double filter = Double.parseDouble(args[2]), max = 0;
		for (double f : pairs.values())
			max = Math.max(max, f);
		List<Map.Entry<String, Double>> list = new ArrayList<Map.Entry<String, Double>>(pairs.entrySet());
		list.sort((a, b) -> Double.compare(b.getValue(), a.getValue()));
		File graph = new File(args[3]);
		if (graph.getParentFile() != null)
			graph.getParentFile().mkdirs();
		PrintWriter out = new PrintWriter(graph, "UTF-8");
		int n = 0;
		for (Map.Entry<String, Double> e : list)
			if (e.getValue() > filter) {
				out.println(e.getKey() + "\t" + e.getValue() + "\t" + e.getValue() / max);
				n++;
			}
		out.close();
		System.out.println("wrote " + n + " pairs to " + args[3]);
	}

	static void readFolder(File dir) throws IOException {
		File[] files = dir.listFiles();
		if (files == null)
			return;
		for (File file : files) {
			if (file.isDirectory()) {
				if (!file.getName().equals("dictionary"))
					readFolder(file);
				continue;
			}
			BufferedReader in = new BufferedReader(new FileReader(file));
			String line;
			while ((line = in.readLine()) != null) {
				String[] tokens = line.trim().split("\\s+");
				HashSet<String> seen = new HashSet<String>();
				for (int i = 0; i < tokens.length; i++)
					for (int j = i + 1; j < tokens.length && j - i < 20; j++) {
						String a = tokens[i].replace("[[", "").replace("]]", "");
						String b = tokens[j].replace("[[", "").replace("]]", "");
						if (a.equals(b) || !dict.contains(a) || !dict.contains(b))
							continue;
						String key = a.compareTo(b) < 0 ? a + "\t" + b : b + "\t" + a;
						if (seen.add(key))
							pairs.put(key, pairs.containsKey(key) ? pairs.get(key) + 1 : 1.0);
					}
			}
			in.close();
		}
	}
}
