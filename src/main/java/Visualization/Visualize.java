/*
 * draw builds the whole picture, and each constructor then either writes it to a PNG file or puts
 * it in a window. Terms are placed in sorted order at equal angles on one circle. Edges are drawn
 * before the nodes, so the dots and labels lie on top of the lines.
 */
package Visualization;

import CoOccurrence.CoOccurrenceMatrix;
import CoOccurrence.CoOccurrence_2;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JLabel;

import util.Term;

/**
 * Draws a co-occurrence graph with Java2D: the terms on a circle, labelled with their values, and
 * one line per pair. The four-argument constructor writes a PNG and works headless; the
 * three-argument one shows the drawing in a window.
 */
public class Visualize {

	private static final int SIZE = 800;

	public Visualize(String title, CoOccurrenceMatrix graph, HashMap<Term, Double> values, String pngPath)
			throws IOException {
		File png = new File(pngPath);
		// getParentFile is null for a bare root path, so no folders are made then; otherwise any
		// missing parent folders are created before writing.
		if (png.getAbsoluteFile().getParentFile() != null)
			png.getAbsoluteFile().getParentFile().mkdirs();
		ImageIO.write(draw(title, graph, values), "png", png);
	}

	public Visualize(String title, CoOccurrenceMatrix graph, HashMap<Term, Double> values) {
		JFrame frame = new JFrame(title);
		frame.add(new JLabel(new ImageIcon(draw(title, graph, values))));
		// Closing the window disposes only this frame and does not end the JVM.
		frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		frame.pack();
		frame.setVisible(true);
	}

	private static BufferedImage draw(String title, CoOccurrenceMatrix graph, HashMap<Term, Double> values) {
		BufferedImage image = new BufferedImage(SIZE, SIZE, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g.setColor(Color.WHITE);
		g.fillRect(0, 0, SIZE, SIZE);
		g.setFont(new Font(Font.SANS_SERIF, Font.PLAIN, 12));
		g.setColor(Color.BLACK);
		g.drawString(title, 10, 20);

		// terms in alphabetical order around a circle
		ArrayList<String> terms = new ArrayList<String>();
		for (Term t : graph.getIndex().keySet())
			terms.add(t.toString());
		Collections.sort(terms);
		HashMap<String, int[]> pos = new HashMap<String, int[]>();
		// The radius is 400 - 120 = 280 pixels, which leaves a 120-pixel margin for the labels.
		double radius = SIZE / 2 - 120;
		for (int i = 0; i < terms.size(); i++) {
			// With 4 terms, i = 1 sits at 90 degrees, at (400, 680), because y grows downward.
			double angle = 2 * Math.PI * i / terms.size();
			pos.put(terms.get(i), new int[] { (int) (SIZE / 2 + radius * Math.cos(angle)),
					(int) (SIZE / 2 + radius * Math.sin(angle)) });
		}

		g.setColor(Color.GRAY);
		g.setStroke(new BasicStroke(1.5f));
		// This relies on both terms of every pair being keys of the index, because pos has entries
		// only for those keys.
		for (CoOccurrence_2 co : graph.keySet()) {
			int[] a = pos.get(co.getFirst().toString());
			int[] b = pos.get(co.getSecond().toString());
			g.drawLine(a[0], a[1], b[0], b[1]);
		}

		for (String t : terms) {
			int[] p = pos.get(t);
			g.setColor(new Color(70, 130, 180));
			g.fillOval(p[0] - 6, p[1] - 6, 12, 12);
			g.setColor(Color.BLACK);
			// A term without a value is labelled null; other values show two decimals, so 0.256
			// prints as 0.26.
			Double v = values.get(new Term(t));
			g.drawString(t + " (" + (v == null ? "null" : String.format("%.2f", v)) + ")", p[0] + 8, p[1] - 8);
		}
		g.dispose();
		return image;
	}
}
