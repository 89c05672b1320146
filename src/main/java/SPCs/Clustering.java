/*
 * Loads an ARFF dataset, with or without a class attribute index, splits it into the requested
 * number of k-means clusters with Java-ML, prints the AIC, BIC and sum-of-squared-errors scores of
 * that one clustering, and then lists each cluster's instances.
 */
package SPCs;

import java.io.File;

import net.sf.javaml.clustering.Clusterer;
import net.sf.javaml.clustering.KMeans;
import net.sf.javaml.clustering.evaluation.AICScore;
import net.sf.javaml.clustering.evaluation.BICScore;
import net.sf.javaml.clustering.evaluation.ClusterEvaluation;
import net.sf.javaml.clustering.evaluation.SumOfSquaredErrors;
import net.sf.javaml.core.Dataset;
import net.sf.javaml.tools.data.ARFFHandler;

public class Clustering {

	public static void main(String[] args) throws Exception {
		if(args.length!=3){
			System.out.println("We expect three parameters. 1. Arff file used for clustering, 2. which instance in the arff that contains the class (e.g., 12) or -1 if class labels are given, 3. number of k-means clusters.  ");  
		}

		Dataset data;
		// With "-1", the file is loaded without a class index.
		if("-1".equals(args[1])){
			data = ARFFHandler.loadARFF(new File(args[0]));
		}else{
			// Any value other than "-1" is parsed as the class attribute index, so a non-numeric
			// value throws NumberFormatException here.
			data = ARFFHandler.loadARFF(new File(args[0]), Integer.parseInt(args[1]));
		}

		Clusterer km = new KMeans(Integer.parseInt(args[2]));
		Dataset[] clusters = km.cluster(data);
		ClusterEvaluation aic = new AICScore();
		ClusterEvaluation bic = new BICScore();
		ClusterEvaluation sse = new SumOfSquaredErrors();
		// All three scores are computed on the same cluster array, so they describe a single
		// k-means run.
		double aicScore = aic.score(clusters);
		double bicScore = bic.score(clusters);
		double sseScore = sse.score(clusters);
		System.out.println("AIC score: " +aicScore); 
		System.out.println("BIC score: " +bicScore);
		System.out.println("Sum of squared errors: " +sseScore);

		// Clusters are numbered from 0 in the order the clusterer returned them.
		for(int clust=0; clust < clusters.length; clust++){
			System.out.println("cluser " +clust+":");
			for(int i=0; i < clusters[clust].size(); i++){
				System.out.println("\t" +clusters[clust].get(i));
			}
		}
	}

}
