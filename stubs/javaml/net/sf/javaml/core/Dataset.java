// Stands in for Java-ML's net.sf.javaml.core.Dataset (not served by any reachable registry):
// a data set or one cluster of it, kept as Weka instances, with size() and get(i).
package net.sf.javaml.core;

import weka.core.Instances;

public class Dataset extends Instances {

	private static final long serialVersionUID = 1L;

	public Dataset(Instances data) {
		super(data);
	}
}
