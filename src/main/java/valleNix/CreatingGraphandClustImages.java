/*
 * Reads yearly cluster files, records for each term the clusters and years it appears in, draws
 * each cluster's graph, and reports terms whose first and last clusters overlap little. main
 * parses the arguments. For each cluster file from startYear on, processFiles loads that year's
 * co-occurrence graph into coMa, records each term's cluster and year, and writes two .dot
 * pictures per cluster line. After all files are read, updateDegreeAndIndex groups terms by how
 * many years they appear in. printAlph and printFreq read those groups, so it must run before
 * them. All state lives in static maps shared by these steps.
 */
package valleNix;

import util.CalcLocalCurv;

import Visualization.VisualizeGraphViz;

import CoOccurrence.CoOccurrenceMatrix;
import CoOccurrence.Dictionary;
import CoOccurrence.FactoryforMatrixSWsynonyms;
import util.Term;
import util.TermCurvature;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.StringTokenizer;

import org.apache.log4j.Logger;

public class CreatingGraphandClustImages {
	/**
	 * Maps each term to its distinct cluster strings in the order first recorded. Each string is
	 * the sorted cluster line with year and cluster ID in front.
	 */
	private static HashMap<String,ArrayList<String>> term_cluster=new HashMap<String,ArrayList<String>>();
	/**
	 * Maps each term to the distinct years in which it passed the curvature filter; the list size
	 * is the term's degree.
	 */
	private static HashMap<String,ArrayList<Integer>> term_year=new HashMap<String,ArrayList<Integer>>();
	/**
	 * Maps each degree to the number of terms with that many years; filled by updateDegree.
	 */
	private static HashMap<Integer,Integer> degree=new HashMap<Integer,Integer>();
	/**
	 * Maps each degree to the terms with that many years; printFreq walks it.
	 */
	private static HashMap<Integer,ArrayList<String>> degreeIndex=new HashMap<Integer,ArrayList<String>>();
	private static File clusterDir;
	private static String outputLocation;
	private static	String graphDir;
	private static String pictureDir;
	private static String pictclusterDir;
	private static File gLoc;
	/**
	 * Holds the graph for the year being processed. loadGraph replaces it for each cluster file,
	 * and extractClustersandGraphs reads it.
	 */
	private static CoOccurrenceMatrix coMa;
	/**
	 * Stays 0 unless a ninth argument is given, so by default every year passes main's filter.
	 */
	private static int startYear;
	
	static Logger log;			//log4j Logger
	/**
	 * The fewest years a term needs to be printed by printAlph; it is also the lowest degree
	 * printFreq scans.
	 */
	static int thresh=2;
	static double alpha;
	static double beta;
	private static String clust_coeff;
	/**
	 * put swaps in a fresh one-element list and returns the old one. The old list is then written
	 * back, with cluster appended if new, so the map keeps distinct clusters in insertion order.
	 * For example, clusters A, B, A end as [A, B]. A null curvature, or one not above beta, leaves
	 * both maps untouched.
	 */
	private static void addClustertoTerm(String term, Double curv,String cluster,int year) {
		if(curv!=null&&curv>beta){
		ArrayList<String> tempClusters=new ArrayList<String>();
		tempClusters.add(cluster);
		ArrayList<String> previousClusters=new ArrayList<String>();
		previousClusters=term_cluster.put(term, tempClusters);
		if(previousClusters!=null){
			if(!previousClusters.contains(cluster)){
			previousClusters.add(cluster);
			term_cluster.put(term, previousClusters);
				addYeartoTerm(term,curv,year);
			}else{
				term_cluster.put(term, previousClusters);
				addYeartoTerm(term,curv,year);
			}
		}else{
			addYeartoTerm(term,curv,year);
		}}
	}

	/**
	 * Uses the same replace-and-restore pattern as addClustertoTerm, keeping each year once. The
	 * curvature test repeats the caller's check, so it always passes when reached from there.
	 */
	private static void addYeartoTerm(String term, Double curv, Integer year) {
		if(curv!=null&&curv>beta){
		ArrayList<Integer>tempYear=new ArrayList<Integer>();
		tempYear.add(year);
		ArrayList<Integer> previousYears=new ArrayList<Integer>();
		previousYears=term_year.put(term, tempYear);
		if(previousYears!=null){
			if(!previousYears.contains(year)){
				previousYears.add(year);
				term_year.put(term, previousYears);
			}else{
				term_year.put(term, previousYears);
			}
		}}
	}

	public static void main(String[] args) throws IOException {
		log=Logger.getLogger(CreatingGraphandClustImages.class);
		makeassignments(args);
		File[] files=clusterDir.listFiles();
		Arrays.sort(files);
		for(File clusterFile:files){
			// processFiles skips CVS folders, whose names hold no year.
			if(clusterFile.getName().contains("CVS")){
				continue;
			}

			// Takes four characters from the first '1' in the name, so clusters1850.txt yields
			// 1850. A name with no '1', or too few characters after it, throws.
			Integer year=Integer.parseInt(clusterFile.getName().substring(clusterFile.getName().indexOf("1"),clusterFile.getName().indexOf("1")+4));

			if(year>=startYear){
				log.info(clusterFile);
				processFiles(clusterFile);
			}
		}
		// Must run after every file is read, because printAlph and printFreq rely on the degree
		// maps it builds.
		updateDegreeAndIndex();
		printAlph(outputLocation);
		printFreq(outputLocation);
	}

	/**
	 * cl is the sorted string from processFiles: year, cluster ID, then term/curvature pairs. Two
	 * graphs go into per-year folders: one cut from coMa around the first 50 terms, drawn with
	 * those seed terms, and one cut from that subgraph with argument 0. I/O errors are logged and
	 * the cluster is skipped.
	 */
	private static void extractClustersandGraphs(String cl, String year) {
		ArrayList<String> seed=new ArrayList<String>();
		try {
			StringTokenizer st=new StringTokenizer(cl);
			st.nextToken();
			String clustID=st.nextToken();
			// tokens alternate between term and curvature; only the terms are kept
			for(int count=0;st.hasMoreTokens()&&count<50;count++){
			String term=st.nextToken();
			String curv=st.nextToken();
				seed.add(term);
			}
			CoOccurrenceMatrix sub_graph_cluster=coMa.extractPartOfMatrix(1,seed);
			HashMap<Term,Double> curvs=new HashMap<Term,Double>();
			// When the first extraction reports more than 50 by size(), it is redone with
			// extractLimitedPartOfMatrix.
			if(sub_graph_cluster.size()>50){
			sub_graph_cluster=coMa.extractLimitedPartOfMatrix(1,1,seed);
			}
			sub_graph_cluster.setPeriod(year);
			curvs=CalcLocalCurv.calculateCurvature(sub_graph_cluster);
			// Creates the per-year folder; if it already exists, mkdir just returns false.
			new File(pictureDir+File.separator+year).mkdir();
			VisualizeGraphViz.create(sub_graph_cluster,curvs,pictureDir+File.separator+year+File.separator+"Graph_Cluster"+year+"_"+clustID+".dot",seed);
			CoOccurrenceMatrix cluster_graph=sub_graph_cluster.extractPartOfMatrix(0,seed);
			curvs=new HashMap<Term,Double>();
			curvs=CalcLocalCurv.calculateCurvature(cluster_graph);
			cluster_graph.setPeriod(year);
			new File(pictclusterDir+File.separator+year).mkdir();
			VisualizeGraphViz.create(cluster_graph, curvs,pictclusterDir+File.separator+year+File.separator
					+File.separator+"Structure_Cluster"+year+"_"+clustID+".dot",null);
		
		
		} catch (FileNotFoundException e) {
			log.info(e);
		} catch (IOException e) {
			log.info(e);
		}
		
	}

	/**
	 * Positional arguments are: cluster folder, output folder, graph folder, picture folder,
	 * cluster picture folder, alpha, beta, clust_coeff, and an optional start year. Any arguments
	 * at all require the first eight. With none, the defaults below apply.
	 */
	private static void makeassignments(String[] args) {
		if(args.length>0){
				clusterDir=new File(args[0]);
				outputLocation=args[1];
				graphDir=args[2];
				pictureDir=args[3];
				pictclusterDir=args[4];
				alpha=Double.parseDouble(args[5]);
				beta=Double.parseDouble(args[6]);
				clust_coeff= args[7];
				gLoc=new File(graphDir);
			if(args.length>8&&args[8]!=null){
				startYear=Integer.parseInt(args[8]);
			}
		}else{
				pictureDir="data"+File.separator+"pictures";
				clusterDir=new File("data"+File.separator+"archive.gov.uk"+File.separator+"clusters"+File.separator+"localcc");
				pictclusterDir=pictureDir;
				graphDir="data"+File.separator+"archive.gov.uk"+File.separator+"graphs"+File.separator+"normGraphs";
				gLoc=new File(graphDir);
				outputLocation="data"+File.separator+"archive.gov.uk"+File.separator+"mappings";
				alpha=0.4;
				beta=0;
				clust_coeff="0.3";
		}
	}

	/**
	 * Writes the degree table for degrees 1 to 201; absent degrees print as "null" through string
	 * concatenation. Then each term with at least thresh years follows in alphabetical order, with
	 * its years as recorded. The file name carries clust_coeff, alpha and beta, so runs with
	 * different settings write separate files.
	 */
	private static void printAlph(String outputLocation) {
		try {
			String yearFile=outputLocation.concat(File.separator+"term_yearSortedAlphCC"+clust_coeff+"JI"+alpha+"CurvThr"+beta+".txt");
			PrintWriter term_year_file=new PrintWriter(new FileWriter(yearFile));
			List<String> termnames=new LinkedList<String>();
			term_year_file.println("Jaccard sim threshold "+alpha+" Curv thresh "+beta);
			for(int i=1;i<202;i++){
				term_year_file.println(i+"\t"+degree.get(i));
			}
			termnames.addAll(term_year.keySet());
			Collections.sort(termnames);
			for(String term:termnames){
				ArrayList<Integer> years=term_year.get(term);
				if(years.size()>=thresh){
					term_year_file.print(term+"\t");
			for(Integer year:years){
				term_year_file.print(year+"\t");
			}
			term_year_file.println();}
			}
			term_year_file.close();
			
		} catch (IOException e) {
			log.fatal(e);
		}
		
	}

	/**
	 * For each degree from thresh to 201, compares each term's first and last cluster by Jaccard
	 * similarity. When the value is at most alpha, it writes the term, the value and all its
	 * clusters. Counts per degree are kept, but only degrees thresh to 19 are printed.
	 */
	private static void printFreq(String outputLocation) {
		
		try {
			String jaccFile=outputLocation.concat(File.separator+"term_clustersLocCurvAlphJaccardCC"+clust_coeff+"JI"+alpha+"CurvThr"+beta+".txt");
			PrintWriter jacc_file=new PrintWriter(new FileWriter(jaccFile));
			HashMap<Integer,Integer> jaccDegree=new HashMap<Integer,Integer>();
			
			jacc_file.println("Jaccard sim threshold "+alpha+" Curv thresh "+beta);
			
			int count=0;
			double sim=0;
			for(int i=thresh;i<202;i++){
				
				ArrayList<String> degreeIx=degreeIndex.get(i);
				if(degreeIx!=null){
					for (String term:degreeIx){
					
						// similarity between the first and the last cluster of the term
						sim=sim(term_cluster.get(term).get(0),term_cluster.get(term).get(term_cluster.get(term).size()-1));
						if(sim<=alpha){
							count++;
							jacc_file.print("#"+term+"\t"+sim+"\n");
							for (String cluster: term_cluster.get(term)){
								jacc_file.print(cluster+"\n");
							}
						}
					}
				}
				// Records how many terms were written at this degree, then resets count for the
				// next degree.
				jaccDegree.put(i, count);
				count=0;
			}
			jacc_file.println("Jaccard Degrees");
			for(int i=thresh;i<20;i++){
				jacc_file.println(i+"\t"+jaccDegree.get(i));
			}
			jacc_file.close();
		
		} catch (IOException e) {
			log.fatal(e);
		}
	}

	/**
	 * Only files whose names contain "clusters" and clust_coeff are read. Each line is one
	 * cluster: its ID, then term/curvature pairs separated by tabs or spaces. loadGraph runs
	 * before the lines because extractClustersandGraphs reads coMa.
	 */
	private static void processFiles(File clusterFile) {
		String fileName=clusterFile.getName();
		if(!fileName.contains("CVS")&&fileName.contains("clusters")&&fileName.contains(clust_coeff)){
			try {
				BufferedReader inFile=new BufferedReader(new FileReader(clusterFile));
				String line=inFile.readLine();
				String yearString= fileName.substring(fileName.indexOf("1"),fileName.indexOf("1")+4);
				Integer year=Integer.parseInt(fileName.substring(fileName.indexOf("1"),fileName.indexOf("1")+4));
				loadGraph(yearString);
				log.info(yearString);
				while(line!=null){
					int count=0;
					String cluster=yearString.concat("\t"+line);
				// The stored and drawn string is the sorted form: year, ID, then pairs in
				// TermCurvature order.
				cluster=sortCluster(cluster);
					StringTokenizer st=new StringTokenizer(line,"\t ");
					st.nextToken();
					// Only the first 20 pairs of a line feed term_cluster and term_year; the whole
					// sorted line still goes to the drawing step.
					while(st.hasMoreTokens()&&count<20){
						count++;
						String term=st.nextToken();
						String curv=st.nextToken();
						addClustertoTerm(term, Double.parseDouble(curv),cluster,year);
					}
					extractClustersandGraphs(cluster,yearString);
					line=inFile.readLine();
				}
			} catch (FileNotFoundException e) {
				log.fatal(e);
			} catch (IOException e) {
				log.fatal(e);
			}
		}
		
	}

	/**
	 * Every graph file whose name contains the year is parsed in turn, so when several match, coMa
	 * holds the last in listFiles order. With no match, coMa keeps the previous year's graph.
	 */
	private static void loadGraph(String year) {
		File[] graphs=gLoc.listFiles();
		for (File graph:graphs){
			if(graph.getName().contains(year)){
			try {
				coMa= FactoryforMatrixSWsynonyms.createMatrixFromFile(new FileReader(graph), new Dictionary());
			} catch (FileNotFoundException e) {
				log.fatal(e);
			} catch (IOException e) {
				log.fatal(e);
			}
			}
		}
		
	}

	/**
	 * Computes Jaccard similarity over the terms of two cluster strings. It skips the year and ID
	 * tokens and any term whose curvature is "null" or below beta. For example, {a,b,c} and
	 * {b,c,d} give 2/4 = 0.5. Two empty sets give 0.0/0, which is NaN; NaN <= alpha is false, so
	 * printFreq leaves such a term out.
	 */
	private static double sim(String c, String d) {
		Set<String> cSet=new HashSet<String>();
		Set<String> dSet=new HashSet<String>();
		
		StringTokenizer it=new StringTokenizer(c,"\t ");
		it.nextToken();
		it.nextToken();
		while(it.hasMoreTokens()){
			String token=it.nextToken();
			String curv=it.nextToken();
			if(!curv.equals("null")&&Double.parseDouble(curv)>=beta){
			cSet.add(token);
			}
		}
		it=new StringTokenizer(d);
		it.nextToken();
		it.nextToken();
		while(it.hasMoreTokens()){
			String token=it.nextToken();
			String curv=it.nextToken();
			if(!curv.equals("null")&&Double.parseDouble(curv)>=beta){
			dSet.add(token);
			}
		}
		HashSet<String> union=new HashSet<String>(cSet);
		HashSet<String> intersection=new HashSet<String>(cSet);
		union.addAll(dSet);
		intersection.retainAll(dSet);
		return ((double)intersection.size())/union.size();
	}
	
	/**
	 * Keeps the first two tokens (year and cluster ID) and rebuilds the rest from TermCurvature
	 * objects, sorted by their natural ordering and joined with tabs. sim and
	 * extractClustersandGraphs later read the result back as pairs.
	 */
	private static String sortCluster(String cluster) {
		String clusterWithCurv="";
		StringTokenizer st=new StringTokenizer(cluster,"\t ");
		clusterWithCurv=st.nextToken()+"\t"+st.nextToken();
		ArrayList<TermCurvature> termCurv=new ArrayList<TermCurvature>();
		while(st.hasMoreTokens()){
			String c= st.nextToken();
			Double curv=Double.parseDouble(st.nextToken());
			termCurv.add(new TermCurvature(c,curv));
		}
		Collections.sort(termCurv);
		for(TermCurvature tc:termCurv){
			clusterWithCurv=clusterWithCurv+"\t"+tc.toString();
		}
		return clusterWithCurv;
	}
	
	/**
	 * put returns the old count, so the first term of a length stores 1 and each later one stores
	 * old+1; for example, 2 becomes 3.
	 */
	private static void updateDegree(int length) {
		Integer temp=degree.put(length, 1);
		if(temp!=null){
			degree.put(length, temp+1);
		}
		
	}
	
	/**
	 * Putting an empty list only fetches the current list, which is then written back. Replacing
	 * the value of an existing key is not a structural change, so the keySet iterator keeps
	 * working. A term's degree is its number of distinct years.
	 */
	private static void updateDegreeAndIndex() {
		for (Iterator<String> it=term_year.keySet().iterator();it.hasNext();){
			String t=it.next();
			ArrayList<Integer> y= term_year.put(t, new ArrayList<Integer>());
			term_year.put(t, y);	
			int length=y.size();
			updateDegree(length);
			updateIndex(length,t);
		}
	}

	/**
	 * Uses the same replace-and-restore pattern: appends t to the list for this length, or starts
	 * that list.
	 */
	private static void updateIndex(int length, String t) {
		ArrayList<String> oneTerm=new ArrayList<String>();
		oneTerm.add(t);
		ArrayList<String> terms= degreeIndex.put(length, oneTerm);
		if(terms!=null){
			terms.add(t);
			degreeIndex.put(length, terms);
		}
		
	}
}
