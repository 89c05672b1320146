// Stands in for Java-ML's net.sf.javaml.clustering.KMeans: hands the clustering on to Weka's
// SimpleKMeans, on all attributes but the class.
package net.sf.javaml.clustering;

import net.sf.javaml.core.Dataset;
import weka.clusterers.SimpleKMeans;
import weka.core.Instances;

public class KMeans implements Clusterer {

	private int k;

	public KMeans(int k) {
		this.k = k;
	}

	/** One data set per cluster; its instances keep their class label. */
	public Dataset[] cluster(Dataset data) {
		Instances features = new Instances(data);
		features.setClassIndex(-1);
		if (data.classIndex() >= 0)
			features.deleteAttributeAt(data.classIndex());
		try {
			SimpleKMeans km = new SimpleKMeans();
			km.setNumClusters(k);
			km.buildClusterer(features);
			Dataset[] clusters = new Dataset[km.numberOfClusters()];
			for (int c = 0; c < clusters.length; c++)
				clusters[c] = new Dataset(new Instances(data, 0));
			for (int i = 0; i < features.size(); i++)
				clusters[km.clusterInstance(features.get(i))].add(data.get(i));
			return clusters;
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}
