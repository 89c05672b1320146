/*
 * Reads the cluster files for one clustering coefficient from a directory, in name order, and
 * links each cluster to the clusters of the next such file whose term sets are similar enough. It
 * writes the share of matched clusters per file to the output. It then visits the timestamps from
 * the latest back to the earliest, gives each cluster its longest chain of matches through a
 * successor map, and prints each path with its clusters. Path lengths are tallied in a shared
 * static map, and main relies on makeassignments having set the static settings first.
 */
package valleNix;

import util.Cluster;
import util.Term;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.logging.Logger;

/**
 * Given sets  of clusters at each time stamp this will generate the max length multipath for each time.
 */
public class valleNixMaxMultipathKlaus 
{


	/**
	 * Keyed by path size; the value is how many printed paths had that size.
	 */
	static HashMap<Integer, Integer> lengths=new HashMap<Integer, Integer>();
	static final Logger log = Logger.getLogger(valleNixMaxMultipathKlaus.class.getName());
	
	static String clusterlocation;
	static String clustcoeff;
    static Double sim_thresh;
    static File outputlocation;
    static String sep=File.separator;
	
	//assigns values either from the command-line or by using defaults 
	private static void makeassignments(String[] Args) {
		
		// Any argument means all four are needed, in order: cluster directory, output file,
		// similarity threshold, coefficient string. The default output name is built from the
		// default threshold and coefficient.
		if (Args.length > 0) { 
			clusterlocation=Args[0];
		    outputlocation=new File(Args[1]); 
            sim_thresh=Double.parseDouble(Args[2]);
		    clustcoeff=Args[3];
		} else { 
		   clusterlocation="data"+sep+"CIKM"+sep+"clusters";
      	   sim_thresh=0.4;
      	   clustcoeff="0.3";
      	   outputlocation=new File("data"+sep+"CIKM"+sep+"clusterMapping"+sep+"term_tracking_max_mp_sim"+sim_thresh+"_clust_thresh"+clustcoeff+".txt");
		}
	}

	public static void main( String[] Args ) throws IOException
	{
	   makeassignments(Args);
   	   PrintWriter statFile=new PrintWriter(new BufferedWriter(new FileWriter(outputlocation)));
		HashMap<String, HashSet<Cluster>> allClusters=new HashMap<String, HashSet<Cluster>>();
	    HashSet<Cluster> previous=new HashSet<Cluster>();
	    HashSet<Cluster> current=new HashSet<Cluster>();
		HashSet<String> times=new HashSet<String>();
		int nrMatch=0;
		//for all timestamps, check if there are matches with previous timestamp.
		
	    File directory = new File(clusterlocation);
		String clusters[] = directory.list( new FilenameFilter() {
			       public boolean accept( File dir, String name ) {
			          return name.startsWith( "localcurv" );
			       }
		});

		// Name order is the time order: consecutive files that contain the coefficient are treated
		// as consecutive time steps.
		Arrays.sort(clusters);
		statFile.println("clusters created using clustering coefficient "+clustcoeff);
		statFile.println("Similarity threshold "+sim_thresh);

		// the first file of the coefficient is read as the starting timestamp
		int first=0;
		while(!clusters[first].contains(clustcoeff)){
			first++;
		}
		previous=readInClusters(clusters[first],clusterlocation);
		for(Cluster cluster: previous){
			// Clusters are grouped by time string so the backward pass can fetch every cluster of
			// one timestamp.
			HashSet<Cluster> clusterSet=allClusters.get(cluster.getTime());
			if(clusterSet==null){
				clusterSet=new HashSet<Cluster>();
				allClusters.put(cluster.getTime(),clusterSet);
			}
			clusterSet.add(cluster);
		}
		// Nulling the starting file keeps the loop below from reading it again as a current file.
		clusters[first]=null;

		for(int i=0; i<clusters.length; i++){
			String clusterFile=clusters[i];
			if(clusterFile==null)
				continue;
			if(!clusterFile.contains(clustcoeff)){
				continue;
			}
			current=readInClusters(clusterFile, clusterlocation);
			for(Cluster cluster: current){
				HashSet<Cluster> clusterSet=allClusters.get(cluster.getTime());
				if(clusterSet==null){
					clusterSet=new HashSet<Cluster>();
					allClusters.put(cluster.getTime(),clusterSet);
				}
				clusterSet.add(cluster);
			}
			String time="";
			if(previous!=null && current!=null){
				// The time is the text between "dict_" and "_Lingua", so "x_dict_2010_Lingua.txt"
				// gives "2010".
				time=clusterFile.substring(clusterFile.indexOf("dict_")+5, clusterFile.indexOf("_Lingua"));
			    for(Cluster c:previous){
			    	times.add(c.getTime());
				    for(Cluster d:current){
				    	times.add(d.getTime());
				    	// Every pair above the threshold is linked, not only the most similar one;
				    	// the later pass iterates getBestMatch to choose among them.
				    	if(sim(c, d)>sim_thresh){
					    	c.setBestMatch(d);
					    		
					    	c.setHasBestMatch(true);
					    	d.setHasPrevious(true);
					    	d.setPreviousMatch(c);
				    	}
				    }
				    if(c.getHasBestMatch()){
				    	nrMatch++;
				    }
			    }
				// Share of earlier clusters with at least one match, after the current file's time.
				statFile.println(time+"\t"+((double)nrMatch)/previous.size());			    
			}
			nrMatch=0;
			// Each file is compared only with its predecessor; if either set is null, that pair is
			// skipped.
			previous=current;
	    }
		
		log.info("ending the matching");
		String[] timesArray=times.toArray(new String[]{});
		System.out.println(timesArray.length);
		Arrays.sort(timesArray);
		HashMap<Cluster,Cluster> successors=new HashMap<Cluster, Cluster>();
		HashMap<Cluster,Cluster> pathEnds=new HashMap<Cluster, Cluster>();		
		HashMap<Cluster, Integer> pathLengths=new HashMap<Cluster, Integer>();
		
		// walk the timestamps backwards so the path lengths of all matches are already known
		int j=timesArray.length-1;
		// Times are sorted as strings, so backwards means reverse lexicographic order.
		while(j>=0){
			if(!allClusters.containsKey(timesArray[j])){
				j--;
				continue;
			}
			for(Cluster c:allClusters.get(timesArray[j])){
				int bestLength=-1;
				if(c.getHasBestMatch()==true){
					Cluster best=null;
					for(Cluster d:c.getBestMatch()){
						// A matched cluster lies at a later time, already visited, so its length
						// is present. For example, matches of length 2 and 4 give 5, with the
						// length-4 cluster as successor.
						int dLength=pathLengths.get(d);
						if(dLength+1>bestLength){
							best=d;
							bestLength=dLength+1;
						}
					}
					successors.put(c, best);
					pathLengths.put(c, bestLength);
				}
				else{
					// An unmatched cluster ends its own path, with length 1 and itself as
					// successor.
					pathLengths.put(c, 1);
					successors.put(c, c);				
					pathEnds.put(c, c);
				}
					
				LinkedList<Cluster> path=new LinkedList<Cluster>();
				path.addLast(c);
				Cluster node=c;
				// Following successors until a cluster without matches leaves path holding c
				// through its path end.
				while(node.getHasBestMatch()){
					Cluster successor=successors.get(node);
					path.addLast(successor);
					node=successor;
				}
				//now, going to do the actual printing 
				for(Cluster d:path){
					statFile.print(d.getName()+" , ");
				}
				statFile.print("\n");
				for(Cluster d:path){
					statFile.println(d.getCluster());
					statFile.flush();
				}
				// have to increment the frequency of paths of the length of the current path.
			    Integer temp=lengths.put(path.size(),0);
			    if(temp!=null){
				    temp=temp+1;
				    lengths.put(path.size(),temp);
	   		    }
	   			else{
	   				lengths.put(path.size(),1);
	   			}
			    
			    statFile.print("\n");
			}
		    statFile.println();
		    j--;
		}
		statFile.println("length of cluster path\t frequency");
		// Only the counts for lengths 1 to 200 are printed, one per line and without the length;
		// put(i,0) reads each count and clears it.
		for(int i=1;i<201;i++){
		   	Integer temp=lengths.put(i,0);
			if(temp!=null){
		    statFile.println(temp);
       		}
			else{
		    statFile.println(0);
			}
		} 
		statFile.close();
	}

	/**
	 * Returns null for a name without ".txt" or a file that cannot be opened; otherwise one
	 * Cluster per line, each tagged with the time taken from the file name.
	 */
	private static HashSet<Cluster> readInClusters(String clusterFile, String clusterlocation) throws IOException{
		// ignore strange entries
		if(clusterFile==null||!clusterFile.contains(".txt")){
			return null;
		}
		HashSet<Cluster> set=new HashSet<Cluster>();
		int start=clusterFile.indexOf("dict_")+5;
		int end=clusterFile.indexOf("_Lingua");
		String time=clusterFile.substring(start, end);
		log.info("time "+time);
		BufferedReader inFile;
		try {
			inFile = new BufferedReader(new FileReader(clusterlocation+File.separator+clusterFile));
		} catch (FileNotFoundException e) {
			return null;
		}
		String line=inFile.readLine();
		while(line!=null){
		
			set.add(new Cluster(line,time));
			line=inFile.readLine();
		}
		log.info(set.size()+"");
		inFile.close();
		return set;
	}
	
	/**
	 * Shared terms divided by all distinct terms of both keysets. For example, 2 shared with sizes
	 * 3 and 4 gives 2/5 = 0.4, which is not above the default 0.4. Two empty sets give NaN, which
	 * never passes the threshold test.
	 */
	private static double sim(Cluster c, Cluster d) {
		HashSet<Term> cSet=new HashSet<Term>();
		HashSet<Term> dSet=new HashSet<Term>();
		cSet.addAll(c.getTermset().keySet());
		dSet.addAll(d.getTermset().keySet());
		int intersection=0;
		for(Term term:cSet){
			intersection=(dSet.contains(term))?intersection+1:intersection;
		}
		int union=cSet.size()+dSet.size()-intersection;
		return ((double)intersection)/union;
	}
}
