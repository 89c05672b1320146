// Stands in for Java-ML's net.sf.javaml.tools.data.ARFFHandler: reads an ARFF file with Weka.
package net.sf.javaml.tools.data;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

import net.sf.javaml.core.Dataset;
import weka.core.Instances;

public class ARFFHandler {

	/** Every attribute is a feature. */
	public static Dataset loadARFF(File file) throws IOException {
		return loadARFF(file, -1);
	}

	/** The attribute at classIndex (counted from 0) is the class label, not a feature. */
	public static Dataset loadARFF(File file, int classIndex) throws IOException {
		BufferedReader in = new BufferedReader(new FileReader(file));
		Instances data = new Instances(in);
		in.close();
		data.setClassIndex(classIndex);
		return new Dataset(data);
	}
}
