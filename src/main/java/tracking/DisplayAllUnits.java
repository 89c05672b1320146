/*
 * Reads a unit file, groups its units by term and year where the term's weight in the unit is
 * above curv_thresh, and writes each term's units and sorted years to two files. processFile fills
 * the static maps term_units and term_year through addUnitstoTerm. print then walks the terms in
 * SortKeys.sortStringSet order and writes each term's year line and its units in time order. main
 * runs makeassignments, processFile and print in that order.
 */
package tracking;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import org.apache.log4j.Logger;

import util.Cluster;
import util.Path;
import util.ReadIn;
import util.SortKeys;
import util.Stopwatch;
import util.Term;
import util.Unit;
import util.UnitComparatorTime;

/**
 * The class is responsible for displaying all the created units 
 */
public class DisplayAllUnits {


	final static Logger log = Logger.getLogger(DisplayAllUnits.class);
	// units per term and year, read in from the unit file.
	private static HashMap<String, HashMap<Integer, ArrayList<Unit>>> term_units = new HashMap<String, HashMap<Integer, ArrayList<Unit>>>();
	/**
	 * Maps each term to the years, without duplicates, in which it has a unit above the threshold;
	 * print takes its terms from here.
	 */
	private static HashMap<String, ArrayList<Integer>> term_year = new HashMap<String, ArrayList<Integer>>();
	private static File unitFile;
	private static String outputLocation;
	private static String sep = File.separator;
	private static String  filename;

	static int min_req_years_for_a_term = 2;

	static double curv_thresh;
	static double evo_thresh;
	static double max_best_matches;

	static int count_tot_evo_found=0;

	/**
	 * The comparison is strict: with curv_thresh 0.3, a weight of 0.3 is dropped and 0.31 kept. A
	 * term with no weight in the unit is dropped too.
	 */
	private static void addUnitstoTerm(String term, Double curv, Integer year, Unit unit) {
		if(curv!=null&&curv > curv_thresh) {
			HashMap<Integer, ArrayList<Unit>> thm = term_units.get(term);
			ArrayList<Unit> tempUnits = new ArrayList<Unit>();
			tempUnits.add(unit);
			ArrayList<Unit> previousUnits = new ArrayList<Unit>();
			if (thm != null) {
				// put swaps in a one-unit list and returns the old list. The unit is appended unless
				// already there, and the old list is put back.
				previousUnits = thm.put(year, tempUnits);
				if (previousUnits != null) {
					if (!previousUnits.contains(unit)) {
						previousUnits.add(unit);
					}
					thm.put(year, previousUnits);
				}
				term_units.put(term, thm);
			} else {
				HashMap<Integer, ArrayList<Unit>> tempHM = new HashMap<Integer, ArrayList<Unit>>();
				tempHM.put(year, tempUnits);
				term_units.put(term, tempHM);
			}
			// Kept in step with term_units, so each term in term_year also has units, which
			// printTermWithoutEvolution relies on.
			addYeartoTerm(term, curv, year);
		}
	}

	private static void addYeartoTerm(String term, Double curv, Integer year) {
		if(curv!=null&&curv > curv_thresh) {
			ArrayList<Integer> tempYear = new ArrayList<Integer>();
			tempYear.add(year);
			ArrayList<Integer> previousYears = new ArrayList<Integer>();
			// Same swap as in addUnitstoTerm: the old year list comes back, gets the year if it is
			// new, and is put back.
			previousYears = term_year.put(term, tempYear);
			if (previousYears != null) {
				if (!previousYears.contains(year)) {
					previousYears.add(year);
				}
				term_year.put(term, previousYears);
			}
		}
	}

	public static void main(String args[]) throws IOException {
		log.info("making assingments");
		makeassignments(args);
		s.start();
		log.info("processing file " + unitFile);
		processFile(unitFile);
		log.info("done processing ");
		s.start();
		print(outputLocation);
		s.stop();
		System.out.println("elapsed time in milliseconds: "
				+ s.getElapsedTime());
	}

	/**
	 * A nonempty argument array needs four entries: unit file, output location, file name prefix
	 * and curvature threshold.
	 */
	private static void makeassignments(String[] args) {
		if (args.length > 0) {
			unitFile = new File(args[0]);
			outputLocation = args[1];
			filename = args[2];
			curv_thresh = Double.parseDouble(args[3]);
		} else {
			curv_thresh = 0.3;
			unitFile = new File ("data"+sep+"testFiles"+sep+"unitFile.txt");
			outputLocation = "data" + sep + "Mappings";
			filename = "all_units";
		}
		
	}

	private static Stopwatch s = new Stopwatch();

	/*
	 * Writes the units of every term to one file and the sorted years of every
	 * term to a second file, both in outputLocation.
	 */
	private static void print(String outputLocation) {
		log.info("started printing to files");
		try {
			// Example: prefix all_units and threshold 0.3 give all_unitsCurvThr0.3.txt; the year
			// file is all_units_term_yearSortedAlph.txt.
			String clusterfile = outputLocation + sep + filename +"CurvThr"+curv_thresh+ ".txt";			
			PrintWriter tu_file = new PrintWriter(new FileWriter(clusterfile)); 
			String yearFile = outputLocation+sep+filename+"_term_yearSortedAlph.txt";
			PrintWriter ty_file = new PrintWriter(new FileWriter(yearFile));			
			int counting_printed_terms = 0;
			for (String term : SortKeys.sortStringSet(term_year.keySet())) {
				ArrayList<Integer> years = term_year.get(term);
				printTermYear(term,years,ty_file);				
				printTermWithoutEvolution(term, tu_file);
				counting_printed_terms++;
				log.info(counting_printed_terms + " " + term);
			}
			tu_file.print("tot_nr_of_evolutions_fount = "+count_tot_evo_found);
			tu_file.close();	
			ty_file.close();
		} catch (IOException e) {
			log.fatal(e);
		}
	}	
	
	private static void printTermYear(String term, ArrayList<Integer> years,
			PrintWriter ty_file) {
		ty_file.print(term+"\t");
		// Sorts the stored list in place, so term_year keeps the sorted order.
		Collections.sort(years);
		for(Integer year :  years){
			ty_file.print(year+"\t");
		}
		ty_file.println();
	}

	private static void printTermWithoutEvolution(String term,
			PrintWriter tu_file) {
		// Printing units without evolution (w.r.t thresholds and years)
		List<Unit> remainingUnitsForYear = SortKeys.sortUnitCollection(
				term_units.get(term).values(), new UnitComparatorTime());
		boolean first = true;
		for (Unit u : remainingUnitsForYear) {
			if (first) {
				tu_file.print("#" + term + "\n" + "=======singles=" + "\n");
				first = false;
			}
			// Each unit is printed as a one-unit path with no change positions, so no dashed lines
			// appear.
			Path u_ar = new Path(u,u.getTime());
			printUnit(tu_file, u_ar,new ArrayList<Integer>());
			tu_file.print("\t========\n");
		}
	}

	private static void printUnit(PrintWriter tu_file,Path path,ArrayList<Integer> change_positions){
		for(int j = 0; j < path.size(); j++){
			if(change_positions.size()>0 && change_positions.contains(j))
				tu_file.print("\t" + "----" + "\n");
			ArrayList<Cluster> internalClusters = path.get(j).getInternalClusters();
			// The span runs from the first to the last internal cluster's time, for example
			// 1782-1785; a unit without internal clusters makes get(0) throw.
			String timespan = internalClusters.get(0).getTime()+"-"+internalClusters.get(internalClusters.size()-1).getTime();
			tu_file.print("\t" + path.get(j).toString() + "\t&"+timespan + "\n");
			for(Cluster internalCluster :  internalClusters){
				tu_file.print("\t\t" + internalCluster.toString() + "\n");
			}
			tu_file.flush();
			path.get(j).setHasPrevious(false);
		}
	}
	
	/*
	 * Read the unit file and store the data into hashmaps
	 */
	private static void processFile(File unitFile){
		HashSet<Unit> units = ReadIn.Units(unitFile);
		for(Unit unit : units){
			// The unit's time must parse as an integer, or parseInt throws out of processFile.
			String year = unit.getTime();
			ArrayList<Term> terms = unit.getTerms();
			// Weights per term; a term missing here gives null and is skipped by addUnitstoTerm.
			HashMap<Term,Double> curvs = unit.getTermset();
			for(Term term : terms){
				String t = term.toString();
				addUnitstoTerm(t,curvs.get(term),Integer.parseInt(year),unit);				
			}
		}
		
	}
}
