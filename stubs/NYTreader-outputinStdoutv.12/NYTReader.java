// Stand-in for NYTreader-outputinStdoutv.12.jar, the reader of the NYT Annotated Corpus that
// find.Main runs: prints the article text of every NITF XML file below the folder given as the
// argument (a corpus year such as .../nyt_corpus/data/2005), one <p> of <block class="full_text">
// a line.
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class NYTReader {

	private static final Pattern BLOCK = Pattern.compile("<block class=\"full_text\">(.*?)</block>", Pattern.DOTALL);
	private static final Pattern P = Pattern.compile("<p>(.*?)</p>", Pattern.DOTALL);

	public static void main(String[] args) throws Exception {
		read(new File(args[0]));
		System.out.flush();
	}

	private static void read(File f) throws Exception {
		if (f.isDirectory()) {
			File[] files = f.listFiles();
			Arrays.sort(files);
			for (File c : files)
				read(c);
		} else if (f.getName().endsWith(".xml")) {
			Matcher b = BLOCK.matcher(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8));
			while (b.find()) {
				Matcher p = P.matcher(b.group(1));
				while (p.find()) {
					String s = p.group(1).replaceAll("<[^>]*>", "").replaceAll("\\s+", " ").trim()
							.replace("&quot;", "\"").replace("&apos;", "'").replace("&lt;", "<").replace("&gt;", ">")
							.replace("&amp;", "&");
					if (!s.isEmpty())
						System.out.println(s);
				}
			}
		}
	}
}
