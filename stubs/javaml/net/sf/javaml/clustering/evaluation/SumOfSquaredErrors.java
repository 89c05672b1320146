// Stands in for Java-ML's net.sf.javaml.clustering.evaluation.SumOfSquaredErrors: the squared
// Euclidean distances of the instances to their cluster's centroid, over all attributes but the class.
package net.sf.javaml.clustering.evaluation;

import net.sf.javaml.core.Dataset;
import weka.core.Instance;

public class SumOfSquaredErrors implements ClusterEvaluation {

	public double score(Dataset[] clusters) {
		double sum = 0;
		for (Dataset c : clusters)
			sum += sse(c);
		return sum;
	}

	static double sse(Dataset c) {
		double[] centroid = new double[c.numAttributes()];
		for (Instance in : c)
			for (int a = 0; a < centroid.length; a++)
				centroid[a] += in.value(a) / c.size();
		double sum = 0;
		for (Instance in : c)
			for (int a = 0; a < centroid.length; a++)
				if (a != c.classIndex())
					sum += (in.value(a) - centroid[a]) * (in.value(a) - centroid[a]);
		return sum;
	}

	/** Number of attributes that are features. */
	static int dimensions(Dataset c) {
		return c.classIndex() >= 0 ? c.numAttributes() - 1 : c.numAttributes();
	}
}
