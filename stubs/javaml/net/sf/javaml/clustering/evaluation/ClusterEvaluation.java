// Stands in for Java-ML's net.sf.javaml.clustering.evaluation.ClusterEvaluation.
package net.sf.javaml.clustering.evaluation;

import net.sf.javaml.core.Dataset;

public interface ClusterEvaluation {

	double score(Dataset[] clusters);
}
