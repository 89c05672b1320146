// Stands in for Java-ML's net.sf.javaml.clustering.Clusterer.
package net.sf.javaml.clustering;

import net.sf.javaml.core.Dataset;

public interface Clusterer {

	Dataset[] cluster(Dataset data);
}
