// Stands in for Java-ML's net.sf.javaml.clustering.evaluation.AICScore: -2 log-likelihood of the
// clusters, each a spherical Gaussian around its centroid, plus 2 per parameter (lower is better).
package net.sf.javaml.clustering.evaluation;

import net.sf.javaml.core.Dataset;

public class AICScore implements ClusterEvaluation {

	public double score(Dataset[] clusters) {
		return -2 * logLikelihood(clusters) + 2 * parameters(clusters);
	}

	/** Each cluster's maximum-likelihood variance is its squared error over n times d. */
	static double logLikelihood(Dataset[] clusters) {
		double l = 0;
		for (Dataset c : clusters) {
			if (c.size() == 0)
				continue;
			double nd = (double) c.size() * SumOfSquaredErrors.dimensions(c);
			double variance = SumOfSquaredErrors.sse(c) / nd;
			l += -nd / 2 * (Math.log(2 * Math.PI * variance) + 1);
		}
		return l;
	}

	/** A centroid and a variance per cluster. */
	static int parameters(Dataset[] clusters) {
		return clusters.length * (SumOfSquaredErrors.dimensions(clusters[0]) + 1);
	}
}
