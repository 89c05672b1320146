/*
 * Reads units from a per-query file, groups them by term and year, links units of successive times
 * into evolution paths, and writes those paths as text. main sets thresholds through
 * makeassignments. For each query name it calls processFile, which fills term_units and term_year
 * through addUnitstoTerm. It then calls print, which runs Mapping on the query term's units and
 * passes the result to printEvolution and printUnit. term_units, term_year and count_tot_evo_found
 * are static and never cleared between queries, so each pass adds to the data of the earlier ones.
 */
package tracking;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.log4j.Logger;

import properties.Properties;

import util.Cluster;
import util.Mapping;
import util.MappingObject;
import util.Path;
import util.ReadIn;
import util.Similarity;
import util.SortKeys;
import util.Stopwatch;
import util.Term;
import util.Unit;
import util.UnitComparatorTime;
import util.UnitComparatorTimeSpan;
import util.UnitMap;

public class UnitTracking {
	static final Logger log = Logger.getLogger(UnitTracking.class);
	
	/**
	 * Maps term to year to the units in which that term's curvature exceeds curv_thresh; a unit
	 * appears at most once in each year's list.
	 */
	private static HashMap<String, HashMap<Integer, ArrayList<Unit>>> term_units = new HashMap<String, HashMap<Integer, ArrayList<Unit>>>();
	/**
	 * Maps term to the distinct years stored for it in term_units; print maps a term only if it
	 * has at least min_req_years_for_a_term years.
	 */
	private static HashMap<String, ArrayList<Integer>> term_year = new HashMap<String, ArrayList<Integer>>();
	private static File unitFile;
	private static String outputLocation;
	private static String sep = File.separator;
	private static String filename;
	
	static int min_req_years_for_a_term = 2;
	static double min_sim;
	static double curv_thresh;
	static double evo_thresh;
	static double max_best_matches;
	static int count_tot_evo_found = 0;
	private static Stopwatch s = new Stopwatch();
	private static String[] queryTerms;
	
	private static void addUnitstoTerm(String term, Double curv, Integer year, Unit unit){
		// A null curvature (term absent from the unit's termset) or one at or below curv_thresh
		// drops the pair; with curv_thresh 0.4, a curvature of exactly 0.4 is skipped.
		if (curv != null && curv > curv_thresh){
			HashMap<Integer, ArrayList<Unit>> thm = term_units.get(term);
			// Add unit to term_units
			ArrayList<Unit> tempUnits = new ArrayList<Unit>();
			tempUnits.add(unit);
			ArrayList<Unit> previousUnits = new ArrayList<Unit>();
			if (thm != null){
				// put stores a one-unit list and returns the old one; if an old list existed, the
				// unit is appended unless already present and the old list is put back, so the
				// one-unit list survives only for a new year.
				previousUnits = thm.put(year, tempUnits);
				if (previousUnits != null){
					if (!previousUnits.contains(unit)){
						previousUnits.add(unit);
					}
					thm.put(year, previousUnits);
				}
				term_units.put(term, thm);
			}
			else{
				HashMap<Integer, ArrayList<Unit>> tempHM = new HashMap<Integer, ArrayList<Unit>>();
				tempHM.put(year, tempUnits);
				term_units.put(term, tempHM);
			}
			// Repeats the curvature test, which always passes here, so a year is recorded only
			// when a unit was stored for it.
			addYeartoTerm(term, curv, year);
		}
	}
	private static void addYeartoTerm(String term, Double curv, Integer year){
		// Add year to the term's list of years if not yet there
		if (curv != null && curv > curv_thresh){
			ArrayList<Integer> tempYear = new ArrayList<Integer>();
			tempYear.add(year);
			ArrayList<Integer> previousYears =  new ArrayList<Integer>();
			// Same put-and-restore pattern: a new term keeps the one-year list, and an existing
			// term gets the year appended once.
			previousYears = term_year.put(term, tempYear);
			if (previousYears != null){
				if (!previousYears.contains(year)){
					previousYears.add(year);
				}
				term_year.put(term, previousYears);
			}
		}
	}
	
	public static void main(String[] args) throws IOException {
		log.info("making assingments");
		makeassignments(args);
		
		s.start();
		for (String query: queryTerms){
			// These paths and this prefix replace any values makeassignments took from args[0] to
			// args[2].
			unitFile = new File("data" + sep + "Units" + sep + "Units0.3_" + query+ ".txt");
			outputLocation = "data" + sep + "Mappings";
			filename = "Tracking0.3_" + query;
			log.info("processing file " + unitFile);
			processFile(unitFile);
			log.info("done processing ");
			s.start();
			print (outputLocation , query);
			s.stop();
			System.out.println("elapsed time in milliseconds: " + s.getElapsedTime());	
		}
		
	}
	private static void makeassignments(String[] args) {
		// With arguments, seven positional values are read: unit file, output dir, file prefix,
		// min_sim, curv_thresh, evo_thresh, max_best_matches. Without arguments, defaults apply.
		// Either way the query terms are the entry names under Properties.output.
		if (args.length > 0) {
			unitFile = new File(args[0]);
			outputLocation = args[1];
			filename = args[2];
			min_sim = Double.parseDouble(args[3]);
			curv_thresh = Double.parseDouble(args[4]);
			evo_thresh = Double.parseDouble(args[5]);
			max_best_matches = Double.parseDouble(args[6]);
		}
		else {
			min_sim = 0.3;
			curv_thresh = 0.4;
			evo_thresh = 0.85;
			max_best_matches = 1;
		}
		// File.list returns null when Properties.output is not a directory, and main's loop then
		// throws a NullPointerException.
		queryTerms = new File(Properties.output).list();
	}
	
	private static void print(String outputLocation, String query){
		log.info("started printing to files");
		PrintWriter ty_file = null;
		PrintWriter tu_file = null;
		try{
			String yearFile = outputLocation + sep + filename +  "_term_yearSortedAlph.txt";
			// The name records the thresholds; with the defaults and query q it is
			// Tracking0.3_qJI0.3CurvThr0.4EvoTrh0.85.txt.
			String clusterfile = outputLocation + sep + filename + "JI" + min_sim + "CurvThr" + curv_thresh + "EvoTrh" + evo_thresh +".txt";
			ty_file  = new PrintWriter(new FileWriter(yearFile));
			tu_file = new PrintWriter(new FileWriter(clusterfile));

			int counting_printed_terms = 0;
			for (String term :  SortKeys.sortStringSet(term_year.keySet())){
				// A null query prints every term; otherwise only the term equal to the query name
				// is printed.
				if ((query == null || term.equals(query))){
					ArrayList<Integer> years = term_year.get(term);
					List<Unit> remainingUnitsForYear = new ArrayList<Unit>();
					if (years.size() >= min_req_years_for_a_term){ // 2 years is minimum to detect evolution
						// Shallow clone: the year keys are copied, but the unit lists and Unit
						// objects are still shared with term_units.
						HashMap<Integer, ArrayList<Unit>> tu_term = (HashMap<Integer, ArrayList<Unit>>) term_units.get(term).clone();
						MappingObject mo = Mapping.multipathAllUnits(tu_term, min_sim, max_best_matches );
						UnitMap mapping = mo.getUMapping();
						// An empty mapping writes nothing for this term.
						if (mapping.size() > 0){
							printEvolution(term, tu_file, remainingUnitsForYear, mapping);
							counting_printed_terms++;
							resetUnits(mapping);
						}else{
							counting_printed_terms++;
						}
						
					}
					else{
						counting_printed_terms++;
					}
				}
			}
			// count_tot_evo_found is never reset, so each query's file shows the total over all
			// queries processed so far.
			tu_file.print("tot_nr_of_evolutions_fount = " + count_tot_evo_found);
			ty_file.close();
			tu_file.close();
		}
		catch (IOException e){
			log.fatal(e);
		}
		
	}
	
	/**
	 * Clears best-match state on every unit in the mapping; these Unit objects stay in term_units
	 * and can appear again under other terms.
	 */
	private static void resetUnits(UnitMap mapping) {
		for (Set<Unit> units : mapping.values()){
			for (Unit u : units){
				u.resetBestMatch();
				u.setHasBestMatch(false);
			}
		}
	}
	
	private static void printEvolution(String term, PrintWriter tu_file,
			List<Unit> remainingUnitsForYear, UnitMap mapping) {
		tu_file.print("#" + term + "\n");
		// The parameter's value is replaced: the list starts as all of the term's units sorted by
		// UnitComparatorTimeSpan, and units that land on a path are removed below, leaving the
		// singles.
		remainingUnitsForYear = SortKeys.sortUnitCollection(term_units.get(term).values(), new UnitComparatorTimeSpan());
		HashMap<String, Set<Path>> evo_paths = new HashMap<String, Set<Path>>();
		for (String time : mapping.sortedKeySet()){ 
			if (mapping.get(time) != null) {
				// At most three units per time start paths, and findEvolution adds to the set
				// already gathered for that time or to a fresh one.
				for (Unit u : SortKeys.extractTopK(mapping.get(time), 3)){
					Path path = new Path(u, time);
					// the paths of all of this time's top units are gathered in one set
					Set<Path> tmp = Mapping.findEvolution(evo_paths.containsKey(time) ? evo_paths.get(time) : new HashSet<Path>(), path, u, term);
					evo_paths.put(time, tmp);
				}
			}	
		}
		evo_paths = Mapping.filter_sub_paths(evo_paths, term);

		for (String time : mapping.sortedKeySet()){
			Set<Path> current_paths = evo_paths.get(time);
			if (current_paths != null){
				for (Path temp_path : current_paths){			
					ArrayList<Integer> change_positions = new ArrayList<Integer>();
					// Each adjacent pair is compared, and a similarity at or below evo_thresh
					// marks index j as a change; with evo_thresh 0.85 and pair similarities 0.9
					// then 0.5, change_positions becomes [2] and one evolution is counted.
					for (int j = 1 ; j < temp_path.size() ; j++){
						Double sim = Similarity.unitSim(temp_path.get(j-1), temp_path.get(j), evo_thresh); 
						if ( sim <= evo_thresh) {
							change_positions.add (j);
							count_tot_evo_found++;
						}
					}
					printUnit (tu_file, temp_path, change_positions);
					tu_file.print("\t========\n");
				}
				// Removes every unit on any path of any time, not only this time's, so repeating
				// it for later times removes nothing new.
				remainingUnitsForYear.removeAll(removeUnitFromYear(evo_paths));	
			}
		}
		// Leftover units are printed in time order as one-unit paths with no change markers.
		if (remainingUnitsForYear.size() > 0){
			remainingUnitsForYear = SortKeys.sortUnitList(remainingUnitsForYear, new UnitComparatorTime());
			tu_file.print("\t=======singles=\n");
			for (Unit u : remainingUnitsForYear){
				Path u_ar = new Path(u, u.getTime());
				printUnit(tu_file, u_ar, new ArrayList<Integer>());
				tu_file.print("\t========\n");
			}
		}		
	}
	
	private static void printTermWithoutEvolution(String term, PrintWriter tu_file) {		
		List<Unit> remainingUnitsForYear = SortKeys.sortUnitCollection(term_units.get(term).values(), new UnitComparatorTime());
		boolean first = true;
		for (Unit u : remainingUnitsForYear){
			if (first){
				tu_file.print("#" + term + "\n=======singles=\n");
				first = false;
			}
			Path u_ar = new Path(u, u.getTime());
			printUnit(tu_file, u_ar, new ArrayList<Integer>());
			tu_file.print("\t========\n");
		}		
		
	}
	private static void printUnit (PrintWriter tu_file, 
			Path path,
			ArrayList<Integer> change_positions){
		for (int j = 0; j < path.size(); j++){
			// A change at index j prints the separator before unit j, between it and the unit it
			// changed from.
			if (change_positions.size() > 0 && change_positions.contains(j)){
				tu_file.print("\t----\n");
			}
			ArrayList<Cluster> internalClusters = path.get(j).getInternalClusters();
			// get(0) fails on a unit with no internal clusters; the span runs from the first
			// cluster's time to the last one's.
			String timespan = internalClusters.get(0).getTime()+"-"+internalClusters.get(internalClusters.size()-1).getTime();
			tu_file.print("\t" + path.get(j).toString() + "\t&" + timespan + "\n");
			for (Cluster internalCluster : internalClusters){
				tu_file.print("\t\t" + internalCluster.toString() + "\n");
			}		
			tu_file.flush();
			path.get(j).setHasPrevious(false);	
		}
		
	}
	private static void processFile(File unitFile) {
		HashSet<Unit> units = ReadIn.Units(unitFile);
		for (Unit unit : units) {
			String year = unit.getTime();
			ArrayList<Term> terms = unit.getTerms();
			HashMap<Term, Double> curvs = unit.getTermset();
			for (Term term: terms){
				String t = term.toString();
				// Integer.parseInt throws NumberFormatException when a unit's time is not an
				// integer; the curvature comes from the unit's own termset and may be null.
				addUnitstoTerm(t, curvs.get(term), Integer.parseInt(year), unit);
			}
			
		}
	}
	/**
	 * Gathers every unit on every path of every time into one set, so a unit shared by several
	 * paths is listed once.
	 */
	private static Set<Unit> removeUnitFromYear (HashMap<String, Set<Path>> evo_paths){
		Set<Unit> unitsToBeRemoved = new HashSet<Unit>();
		for (Set<Path> path_set : evo_paths.values()){
			for (Path units : path_set){
				for (Unit u : units.getPath()){
						unitsToBeRemoved.add(u);
				}
			}			
		}
		return unitsToBeRemoved;
	}	
}
