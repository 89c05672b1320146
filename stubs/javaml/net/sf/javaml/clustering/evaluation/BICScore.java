// Stands in for Java-ML's net.sf.javaml.clustering.evaluation.BICScore: like AICScore, with each
// parameter costing the log of the number of instances (lower is better).
package net.sf.javaml.clustering.evaluation;

import net.sf.javaml.core.Dataset;

public class BICScore implements ClusterEvaluation {

	public double score(Dataset[] clusters) {
		int n = 0;
		for (Dataset c : clusters)
			n += c.size();
		return -2 * AICScore.logLikelihood(clusters) + AICScore.parameters(clusters) * Math.log(n);
	}
}
