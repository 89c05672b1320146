/*
 * Scores the name-change candidates found for each labelled name against hand-made labels, one
 * label file per group in a directory. makeAssignments must run first: it allocates the caches,
 * lists the group files, opens the three output writers and loads the reference burst years. For
 * each group, initialize then fills the per-group static maps with the labels and each name's
 * burst years. runExperiments runs find.Main and mergeTerms once per burst year and merges the
 * yearly results. getPrec and getRec then score the result, with all state shared through static
 * fields.
 */
package Evaluation;

import find.Main;
import find.mergeTerms;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import org.apache.log4j.Logger;

import settings.Properties;

import util.Synonyms;

public class Evaluate {

	/**
	 * Burst years per name, as four-character strings from that name's csv file, rebuilt for each
	 * group by initialize.
	 */
	private static Map<String, ArrayList<String>> bursts;
	/**
	 * Reference burst years per term from Properties.trueBursts; years outside 1987 to 2007 are
	 * dropped.
	 */
	private static Map<String, ArrayList<String>> correct_burst_years;
	/**
	 * Whether a name's found burst years share a year with its reference years; reset per group
	 * and filled only by mainOneExperiment.
	 */
	private static Map<String, Boolean> correct_bursts = new HashMap<String, Boolean>();
	/**
	 * Class 2 labels kept per group, because initialize replaces syn_class2 for every group and
	 * main reads them again during the threshold sweep.
	 */
	private static Map<String, Map<String, Set<String>>> class_2_forGroups = new HashMap<String, Map<String, Set<String>>>();

	/**
	 * Labels by class "0", "1" and "2": each maps a name to the set of its labelled terms.
	 */
	private static Map<String, Set<String>> syn_class0;
	private static Map<String, Set<String>> syn_class1;
	private static Map<String, Set<String>> syn_class2;

	/**
	 * Caches handed to mergeTerms.filter_synonym; cache_fr lives for the whole run, while main
	 * replaces cache_corr for every similarity threshold.
	 */
	public static HashMap<String, ArrayList<Double>> cache_fr;
	public static HashMap<String, Double> cache_corr;

	private static ArrayList<String> groups;

	private static String loc_bursts;
	private static String stopwords;
	private static String loc_evaluations;
	private static String sep = File.separator;

	private static PrintWriter stats_file;
	private static PrintWriter burst_file;
	private static PrintWriter prec_rec_file;
	private static File f_groups;

	/**
	 * Per-class sums (index 0 to 2) and the per-name average summed over a group's names;
	 * printOverAllstats divides them by the name count.
	 */
	public static ArrayList<Double> group_precision_class;
	public static Double group_precision;
	public static ArrayList<Double> group_recall_class;
	public static Double group_recall;

	/**
	 * Sums of per-group burst means, divided by the group count at the end of mainOneExperiment.
	 */
	private static Double total_burst_recall;
	private static Double total_burst_prec;

	private static Logger log = Logger.getLogger(Evaluate.class);

	/**
	 * Group to name to merged result, filled once so the threshold sweep in main reruns only
	 * filtering and scoring, not runExperiments.
	 */
	private static HashMap<String, HashMap<String, Synonyms>> all_syns;

	/**
	 * Two phases: first merge every name of every group, then sweep corr_sim_thresh from 0.1
	 * toward 0.9 and the overall threshold from 0.1 toward 0.40 in steps of 0.05. Each similarity
	 * threshold writes one precision row and one recall row, with one column per overall
	 * threshold.
	 */
	public static void main(String[] args) {

		makeAssignments(args);

		for (String group : groups) {

			all_syns.put(group, new HashMap<String, Synonyms>());
			initialize(group);

			for (String name : bursts.keySet()) {

				Synonyms s = runExperiments(name);

				// Names without a usable merged result are not stored, so they take no part in any
				// mean below.
				if (s != null && s.getrepresentative() != null) {

					HashMap<String, Synonyms> groupSyns = all_syns.get(group);
					groupSyns.put(name, s);
					all_syns.put(group, groupSyns);

				}

			}

		}

		System.out.print("sub_thresh ");

		for (Double thresh = 0.1; thresh <= 0.9; thresh += 0.05)
			System.out.print("\t" + thresh);

		System.out.println();

		for (Double thresh = 0.1; thresh <= 0.9; thresh += 0.05) {

			Properties.corr_sim_thresh = thresh;
			// The indirect threshold sits 0.1 above the direct one, e.g. 0.3 gives 0.4.
			Properties.corr_indir_sim_thresh = Math.max(0, thresh + 0.1);

			cache_corr = new HashMap<String, Double>();

			String precision = "partSimThresh" + thresh;
			String recall = "partSimThresh" + thresh;

			for (Double overallthresh = 0.1; overallthresh <= 0.40; overallthresh += 0.05) {

				// Counts names over all groups, so each column is a mean over names, not over
				// groups; with no stored names the divisions give NaN.
				int denominator = 0;

				Properties.corr_overall_thresh_syns = overallthresh;
				Properties.corr_overall_thresh_indirect = Math.max(0.1, overallthresh + 0.1);

				Double overall_prec = 0.0;
				Double overall_rec = 0.0;

				for (String group : groups) {

					Double groupPrec = 0.0;
					Double groupRec = 0.0;

					// Restores this group's class 2 labels, since after the first phase syn_class2
					// holds only the last group's labels.
					syn_class2 = class_2_forGroups.get(group);
					HashMap<String, Synonyms> group_syns = all_syns.get(group);

					for (String name : group_syns.keySet()) {

						Synonyms s = group_syns.get(name);
						s.setRepresentative(name);

						// Filtering runs on s.clone(s), not on the stored object, with the
						// thresholds set for this pass.
						Synonyms filtered_syn = mergeTerms.filter_synonym(s.clone(s), cache_corr, cache_fr);
						ArrayList<Double> prec_recall = runEvaluationsOnlyOverall(name, filtered_syn, syn_class2);

						groupPrec += prec_recall.get(0);
						groupRec += prec_recall.get(1);

						denominator++;

					}

					overall_prec += groupPrec;
					overall_rec += groupRec;

				}

				precision += "\t" + overall_prec / denominator;
				recall += "\t" + overall_rec / denominator;
			}

			precision += "\t precision";
			recall += "\t recall";

			printToFile(precision, stats_file);
			printToFile(recall, stats_file);

			log.info(precision);
			log.info(recall);

		}

		stats_file.close();
		burst_file.close();
		prec_rec_file.close();

	}

	/**
	 * Single pass at the current Properties thresholds that also scores burst years and writes
	 * per-class rows for each name.
	 */
	public static void mainOneExperiment(String[] args) {

		makeAssignments(args);

		for (String group : groups) {

			initialize(group);
			Double burst_prec = 0.0;
			Double burst_recall = 0.0;

			for (String name : bursts.keySet()) {

				Synonyms s = runExperiments(name);

				if (s != null && s.getrepresentative() != null) {
					// The name's burst years against its known ones; its bursts count as correct
					// when the two share a year.
					Set<String> hits = new HashSet<String>(bursts.get(name));
					ArrayList<String> known = correct_burst_years.containsKey(name) ? correct_burst_years.get(name)
							: new ArrayList<String>();
					hits.retainAll(known);
					correct_bursts.put(name, !hits.isEmpty());
					// Example: found years {1990, 1995} and known years {1995, 2000, 2001} give
					// hits {1995}, precision 1/2 and recall 1/3. s is non-null only if
					// runExperiments saw at least one burst year, so this divisor is never zero.
					burst_prec += (double) hits.size() / bursts.get(name).size();
					burst_recall += known.isEmpty() ? 0.0 : (double) hits.size() / known.size();

					printSyn(s, name, correct_bursts, stats_file);

					runEvaluations(name, s, syn_class0, syn_class1, syn_class2);
				}

			}

			printOverAllstats(group);

			// Each group adds its mean over the evaluated names.
			if (!correct_bursts.isEmpty()) {
				// correct_bursts holds one entry per name evaluated in this group, so this adds
				// the group's mean burst precision and recall.
				total_burst_prec += burst_prec / correct_bursts.size();
				total_burst_recall += burst_recall / correct_bursts.size();
			}

		}

		// The divisor counts every group, including groups that had no evaluated names.
		printToFile("total burst precision\t" + total_burst_prec / groups.size(), burst_file);
		printToFile("total burst recall\t" + total_burst_recall / groups.size(), burst_file);
		stats_file.close();
		burst_file.close();
		prec_rec_file.close();

	}

	/**
	 * Writes one precision row and one recall row: each class sum and the per-name average, all
	 * divided by the number of evaluated names.
	 */
	private static void printOverAllstats(String group) {

		Double no_terms = (double) correct_bursts.keySet().size();

		printToFile(group + "\t" + group_precision_class.get(0) / no_terms + "\t" + group_precision_class.get(1)
				/ no_terms + "\t" + group_precision_class.get(2) / no_terms + "\t" + group_precision / no_terms
				+ "\t\tGroupPrecision", prec_rec_file);
		printToFile(group + "\t" + group_recall_class.get(0) / no_terms + "\t" + group_recall_class.get(1) / no_terms
				+ "\t" + group_recall_class.get(2) / no_terms + "\t" + group_recall / no_terms + "\t\tGroupRecall",
				prec_rec_file);

	}

	/**
	 * Writes one line per direct candidate tagged "2", with the name's burst result or "true" when
	 * it has none. Indirect co-occurrence candidates follow, tagged "1", with their direct and
	 * indirect lookups.
	 */
	public static void printSyn(Synonyms s, String name, Map<String, Boolean> correct_bursts, PrintWriter stats_file) {

		Set<String> set;
		ArrayList<String> coOcc;

		if (s != null) {
			if ((set = s.getSynonymSet()) != null) {
				for (String candidate : set) {
					if (correct_bursts.containsKey(name)) {

						printToFile(name + "\t" + candidate + "\t" + "2" + "\t" + correct_bursts.get(name), stats_file);

					} else {
						printToFile(name + "\t" + candidate + "\t" + "2" + "\t" + "true", stats_file);
					}
				}
			}

			if ((coOcc = s.get_cooccurSet(false)) != null) {

				printToFile("--------------indirect name change candidates---------------", stats_file);

				for (String candidate : coOcc) {
					printToFile(name + "\t" + candidate + "\t" + "1" + "\t" + "true" + "\t"
							+ s.directSynsOfCoOccrSet.get(candidate) + "\t" + s.indirectSynsOfCoOccrSet.get(candidate),
							stats_file);

				}
				printToFile("", stats_file);

			}

		}

	}

	/**
	 * Classes 0 and 1 are scored on all co-occurrence terms, class 2 on direct synonyms plus the
	 * first five co-occurrence terms. Precision always compares against the union of all three
	 * label classes, recall against that class's own labels. The per-name average uses only
	 * classes 0 and 2.
	 */
	public static void runEvaluations(String name, Synonyms s, Map<String, Set<String>> syn_class0,
			Map<String, Set<String>> syn_class1, Map<String, Set<String>> syn_class2) {

		String precisions = name + "\t";
		String recalls = name + "\t";
		Double name_precis = 0.0;
		Double name_recall = 0.0;

		Set<String> co_occurterms = new HashSet<String>();
		ArrayList<String> co_terms = s.get_cooccurSet(false);
		co_occurterms.addAll(co_terms);

		Set<String> synonyms = new HashSet<String>(s.getSynonymSet());

		HashSet<String> directAndIndirect = new HashSet<String>(synonyms);

		Set<String> all_found = new HashSet<String>(s.getSynonymSet());

		// The bound uses the deduplicated set, whose size never exceeds the list's, so get(i)
		// stays in range.
		for (int i = 0; i < co_occurterms.size() && i < 5; i++) {

			all_found.add(co_terms.get(i));
			directAndIndirect.add(co_terms.get(i));

		}

		/* Class 0 */
		Set<String> all_correct_terms = new HashSet<String>();

		if (syn_class0.containsKey(name))
			all_correct_terms.addAll(syn_class0.get(name));
		if (syn_class1.containsKey(name))
			all_correct_terms.addAll(syn_class1.get(name));
		if (syn_class2.containsKey(name))
			all_correct_terms.addAll(syn_class2.get(name));

		Double precision = 0.0;
		Double recall = 0.0;

		if (syn_class0.containsKey(name)) {
			precision = getPrec(all_correct_terms, co_occurterms, name);

			recall = getRec(syn_class0.get(name), co_occurterms, name);
		}

		precisions += precision + "\t";
		recalls += recall + "\t";
		name_precis += precision;
		name_recall += recall;

		group_precision_class.set(0, group_precision_class.get(0) + precision);
		group_recall_class.set(0, group_recall_class.get(0) + recall);

		/* Class 1 */

		precision = 0.0;
		recall = 0.0;

		if (syn_class1.containsKey(name)) {

			precision = getPrec(all_correct_terms, co_occurterms, name);

			recall = getRec(syn_class1.get(name), co_occurterms, name);

		}

		precisions += precision + "\t";
		recalls += recall + "\t";
		group_precision_class.set(1, group_precision_class.get(1) + precision);
		group_recall_class.set(1, group_recall_class.get(1) + recall);

		/* Class 2 */

		precision = 0.0;
		recall = 0.0;

		if (syn_class2.containsKey(name)) {

			precision = getPrec(all_correct_terms, directAndIndirect, name);

			recall = getRec(syn_class2.get(name), directAndIndirect, name);
		}

		precisions += precision + "\t";
		recalls += recall + "\t";
		name_precis += precision;
		name_recall += recall;

		group_precision_class.set(2, group_precision_class.get(2) + precision);

		group_recall_class.set(2, group_recall_class.get(2) + recall);

		// Class 1 is left out, so this is the mean of the class 0 and class 2 scores.
		name_precis = name_precis / 2;
		name_recall = name_recall / 2;
		precisions += name_precis + "\t";
		recalls += name_recall + "\t";

		/*
		 * Union overall
		 */

		Set<String> all_correct = new HashSet<String>();
		if (syn_class2.containsKey(name))
			all_correct.addAll(syn_class2.get(name));

		precisions += getPrec(all_correct, all_found, name) + "\t" + correct_bursts.get(name) + "\t" + "Precision";
		recalls += getRec(all_correct, all_found, name) + "\t" + correct_bursts.get(name) + "\t" + "Recall";

		printToFile(precisions, prec_rec_file);
		printToFile(recalls, prec_rec_file);
		group_precision += name_precis;
		group_recall += name_recall;

	}

	/**
	 * Same measure as the union column of runEvaluations; returns a list holding precision then
	 * recall.
	 */
	public static ArrayList<Double> runEvaluationsOnlyOverall(String name, Synonyms s, Map<String, Set<String>> class2) {

		Set<String> all_correct = new HashSet<String>();

		if (class2.containsKey(name))
			all_correct.addAll(class2.get(name));

		Set<String> all_found = new HashSet<String>();

		ArrayList<String> co_set = s.get_cooccurSet(false);
		for (int i = 0; i < 5 && i < co_set.size(); i++)
			all_found.add(co_set.get(i));

		all_found.addAll(s.getSynonymSet());

		ArrayList<Double> prec_recall = new ArrayList<Double>();

		prec_recall.add(getPrec(all_correct, all_found, name));
		prec_recall.add(getRec(all_correct, all_found, name));

		return prec_recall;

	}

	/**
	 * Lower-cases both sides and takes the name out of the found terms. It groups the correct
	 * terms by shared "_" parts, and a group scores when found terms contain its distinguishing
	 * parts. The result is the mean score over the counted groups.
	 */
	public static Double getRec(Set<String> correct_set, Set<String> synonymSet_original, String name) {

		Double rec = 0.0;
		int noGroups = 0;
		name = name.toLowerCase();

		if (correct_set.isEmpty() || synonymSet_original.isEmpty())
			return rec;

		Set<String> correct_lc = new HashSet<String>();
		for (String s : correct_set)
			correct_lc.add(s.toLowerCase());

		// The name joins the correct terms so its variants group with it. The remove below takes it out of
		// the found terms, so returning the name earns no credit.
		correct_lc.add(name);

		Set<String> synonymSet = new HashSet<String>();
		for (String s : synonymSet_original)
			synonymSet.add(s.toLowerCase());

		synonymSet.remove(name.toLowerCase());

		if (correct_set == null || synonymSet == null)
			return 0.0d;

		ArrayList<Set<String>> groups = createGroups(correct_lc);
		log.fatal(groups);

		for (Set<String> group : groups) {

			int count = 0;
			// A group holding only the name has nothing to find, so it is skipped and not counted
			// in noGroups.
			boolean more_than_one_in_group = group.contains(name) && group.size() > 1;

			if (group.contains(name) && !more_than_one_in_group) // single
																	// assignments
				continue;

			Boolean found = false;
			noGroups++;

			ArrayList<Set<String>> overlap_rest = getOverlap(group, name);
			Set<String> overlap = overlap_rest.get(0);
			Set<String> rest = overlap_rest.get(1);

			log.fatal("group: " + group + " overlap " + overlap + " rest " + rest);

			Set<String> toFind = new HashSet<String>();

			// When every non-shared part is a part of the name, the parts shared by the whole
			// group are what must be found.
			if (rest.isEmpty())
				toFind = overlap;
			else
				toFind = rest;

			for (String s : toFind) {
				log.fatal("\t" + s);
				for (String tt : synonymSet) {
					Set<String> parts = new HashSet<String>();

					for (String t : tt.split("_")) {

						t = t.toLowerCase();
						parts.add(t);

					}
					// A found term matches when its parts include the wanted part and at least one
					// overlap part. For group {z_w}, "z_w" can match but a lone "z" cannot.
					if (parts.contains(s))
						for (String part : parts) {
							if (overlap.contains(part)) {
								found = true;
								log.fatal("\t\t" + tt);

								break;
							}
						}
				}
				// count is the number of wanted parts matched by at least one found term; found is
				// reset for the next part.
				if (found) {
					found = false;
					count++;
				}
			}

			if (group.contains(name)) {

				// count counts parts, not terms, so it can exceed size - 1; the cap keeps each
				// group at most 1. For example, 2 parts found in a group of 3 that includes the
				// name gives min(2/2, 1) = 1.
				rec += Math.min((count / ((double) (group.size() - 1))), 1);
			} else {
				if (count >= 1)
					rec += 1;
			}

			log.info("group: " + group + " " + rec + " rest " + rest);

		}

		log.info("total_recall: " + rec + " " + "groupsSize " + groups.size());
		Double initial_size = (double) noGroups;
		// If no group was counted, for example when the name was the only correct term, the result
		// is 0.
		if (initial_size != 0)
			return rec / initial_size;
		else
			return 0.0d;
	}

	/**
	 * Each term not yet taken seeds a group, and one scan over all terms adds every term sharing a
	 * "_" part with a current member. Membership is settled in that single scan, when each term is
	 * visited. Terms that join are removed from st_copy_list, so they seed no group of their own.
	 */
	private static ArrayList<Set<String>> createGroups(Set<String> correct_terms) {

		ArrayList<String> st_copy_list = new ArrayList<String>(correct_terms);
		ArrayList<Set<String>> groups = new ArrayList<Set<String>>();

		Set<String> group = new HashSet<String>();

		for (String t : correct_terms) {
			if (!st_copy_list.isEmpty() && st_copy_list.contains(t)) {
				group.add(t);

				Set<String> toAdd = new HashSet<String>();
				st_copy_list.remove(t);
				for (String s : correct_terms) {
					if (!group.contains(s)) {

						for (String alreadyInsubSet : group) {
							if (hasOverlap(alreadyInsubSet, s)) {
								toAdd.add(s);

								st_copy_list.remove(s);
							}

						}
						group.addAll(toAdd);
						toAdd = new HashSet<String>();
					}

				}
				groups.add(group);
				group = new HashSet<String>();
			}
		}
		log.info(groups);
		return groups;
	}

	/**
	 * Returns two sets. The first (overlap) holds the parts occurring as often as the group has
	 * terms; the second (rest) holds the other parts, minus the name's parts. If rest keeps
	 * something, the name's parts join overlap; otherwise one overlap part, whichever the set
	 * yields first, moves to rest.
	 */
	private static ArrayList<Set<String>> getOverlap(Set<String> group, String name) {

		ArrayList<Set<String>> overlap_rest = new ArrayList<Set<String>>();

		HashMap<String, Integer> terms_parts = new HashMap<String, Integer>();

		Set<String> overlap = new HashSet<String>();
		Set<String> rest = new HashSet<String>();

		for (String s : group) { // create a map with term parts and counts
									// within group

			String[] parts = s.split("_");

			for (String part : parts) {
				Integer prevFr;
				// put returns the earlier count, so this counts occurrences; a part used twice in
				// one term, as in "a_a", counts twice.
				if ((prevFr = terms_parts.put(part, 1)) != null && prevFr > 0)
					terms_parts.put(part, ++prevFr);

			}

		}

		int maxFr = group.size();

		for (String part : terms_parts.keySet())
			if (terms_parts.get(part) == maxFr)
				overlap.add(part);
			else
				rest.add(part);

		for (String part : name.split("_")) // find everything that is not in
											// the name = rest
			rest.remove(part);

		if (!rest.isEmpty())
			for (String part : name.split("_"))
				overlap.add(part);
		else {
			String overlToBeRemoved = "";
			for (String o : overlap) {
				overlToBeRemoved = o;
				rest.add(o); // since there is nothing else to compare to the
							 // overlap is legal too
				break;
			}
			overlap.remove(overlToBeRemoved);
		}

		// A single leftover part with no overlap must then match itself. Example: group {x_y, y}
		// with name "x_y" ends with overlap {y} and rest {y}.
		if (rest.size() == 1 && overlap.isEmpty())
			overlap.addAll(rest);

		overlap_rest.add(overlap);
		overlap_rest.add(rest);

		return overlap_rest;
	}

	/**
	 * Exact, case-sensitive comparison of "_"-separated tokens; getRec lower-cases its terms
	 * before they reach createGroups.
	 */
	private static boolean hasOverlap(String toCompareTo, String s) {

		String[] toCompareTo_list = toCompareTo.split("_");
		String[] s_list = s.split("_");

		for (String t : toCompareTo_list)
			for (String ts : s_list)
				if (t.equals(ts))
					return true;

		return false;
	}

	/**
	 * Counts found terms that contain, or are contained in, any correct term or the name, by
	 * substring test. Example: name "x_y", correct {"z"}, found {"x_y", "x_y_q", "r"}. Removing
	 * the name leaves two terms, and only "x_y_q" matches (it contains "x_y"), so precision is
	 * 1/2.
	 */
	public static Double getPrec(Set<String> correct_set, Set<String> synonymSet_original, String name) {

		Double prec = 0.0;
		int count = 0;

		if (correct_set.isEmpty() || synonymSet_original.isEmpty())
			return prec;

		Set<String> set_copy = new HashSet<String>();
		for (String s : correct_set)
			set_copy.add(s.toLowerCase());

		set_copy.add(name.toLowerCase());

		Set<String> synonymSet = new HashSet<String>();
		for (String s : synonymSet_original)
			synonymSet.add(s.toLowerCase());

		// If every found term equals the name, the set empties and the result is 0.
		synonymSet.remove(name.toLowerCase());

		if (correct_set == null || synonymSet == null)
			return 0.0d;

		for (String s : synonymSet) {
			Boolean found = false;
			for (String t : set_copy) {
				if (!found) {
					if (s.contains(t)) {
						count++;
						found = true;
					} else if (t.contains(s)) {
						count++;
						found = true;
					}
				} else
					break;
			}
		}

		Double initial_size = (double) synonymSet.size();

		if (initial_size != 0)
			return count / initial_size;
		else
			return 0.0d;
	}

	/**
	 * Logs at fatal level as well as writing; the writers are opened without auto-flush, so output
	 * reaches disk on flush or close.
	 */
	public static void printToFile(String string, PrintWriter writer) {
		log.fatal(string);
		writer.println(string);
	}

	/**
	 * For each burst year, runs find.Main on the name with spaces, the year, 10 and "false". It
	 * then merges the dictionary and graph files named from the year and the hyphenated name,
	 * folding each year's result into the previous ones with mergeBetweenYears. Returns null when
	 * the name has no burst years.
	 */
	private static Synonyms runExperiments(String name) {

		Synonyms merged = null;

		for (String burst : bursts.get(name)) {

			String name_with_spaces = "" + name;
			name_with_spaces = name_with_spaces.replace("_", " ");

			String args = name_with_spaces + "\t" + burst + "\t" + 10 + "\t"
					+ "false";

			// Arguments are joined with tabs and split again, so a name containing a tab would
			// shift them.
			String[] arg = args.split("\t");
			log.debug(args);
			Main.main(arg);
			log.debug("DONE with MAIN \n" + args);

			String graphs = Properties.graphs + sep + name.replace("_", "-") + sep + burst;

			// Example: name "x_y" and year "1995" give
			// cleaned/1995/x-y/dictionary/dict_x-y.1995_Lingua_NP_v2.txt under Properties.cleaned.
			String dict = Properties.cleaned + sep + burst + sep + name.replace("_", "-") + sep + "dictionary" + sep
					+ "dict_" + name.replace("_", "-") + "." + burst + "" + "_Lingua_NP_v2.txt";

			String graph = graphs + sep + Properties.graphN1 + name.replace("_", "-") + "." + burst + Properties.graphN2;

			args = dict + "\t" + graph + "\t" + name;

			arg = args.split("\t");
			log.debug(args);
			Synonyms syn = mergeTerms.merge(arg);

			if (merged == null)
				merged = syn;
			else
				merged = merged.mergeBetweenYears(syn);

			log.debug(merged);

			log.debug("DONE with MERGE \n");

		}

		return merged;
	}

	/**
	 * With arguments, three are read: the bursts directory, the labels directory and the
	 * evaluation file; one or two arguments throw ArrayIndexOutOfBoundsException. Without
	 * arguments, Properties supplies the directories and output names get the suffix "local". A
	 * labels path that is not a directory makes listFiles return null, so the sort throws.
	 */
	private static void makeAssignments(String[] args) {

		cache_fr = new HashMap<String, ArrayList<Double>>();
		cache_corr = new HashMap<String, Double>();

		correct_burst_years = new HashMap<String, ArrayList<String>>();
		all_syns = new HashMap<String, HashMap<String, Synonyms>>();

		String local = "";
		String type = "-noFilteringv8.6";

		if (args.length > 0) {

			loc_bursts = args[0];
			loc_evaluations = args[1];
			Properties.evalFile = args[2];

			stopwords = "F:/home/user/jcdl2012/stopwords.txt";

		} else {

			loc_bursts = Properties.bursts;
			loc_evaluations = Properties.groups;

			stopwords = "C:/Users/user/workspace/FindIndirectSynonyms/text/stopwords.txt";
			local = "local";
		}

		f_groups = new File(loc_evaluations);
		File[] files = f_groups.listFiles();
		// Groups are processed in file-name order.
		Arrays.sort(files);
		groups = new ArrayList<String>();
		for (File f : files) {
			groups.add(f.getName());
			log.debug(f.getName());
		}

		try {

			burst_file = new PrintWriter(new FileWriter("F:/slow/user/CIKM2012/corpus" + sep + "evaluations" + sep
					+ "burstsPRNoBursts" + "-" + 6 + type + local + ".txt"));

			stats_file = new PrintWriter(new FileWriter("F:/slow/user/CIKM2012/corpus" + sep + "evaluations" + sep
					+ "eval" + "-" + 6 + type + local + ".txt"));

			prec_rec_file = new PrintWriter(new FileWriter("F:/slow/user/CIKM2012/corpus" + sep + "evaluations" + sep
					+ "Prec-Rec" + "-" + 6 + type + local + ".txt"));

			printToFile("term\tclass0\tclass1\tclass2\taverage_over_classes\tunion_of_all_classes\tcorrect_bursts",
					prec_rec_file);

		} catch (IOException e) {

			log.info("Cannot open file " + "F:/slow/user/CIKM2012/corpus" + sep + "evaluations" + sep + "burstsPRall"
					+ "-" + 6);
			// Output files are required, so failing to open one stops the run.
			throw new RuntimeException(e);

		}

		correct_burst_years = getTrueBursts(correct_burst_years);

		total_burst_prec = 0.0;
		total_burst_recall = 0.0;

	}

	/**
	 * Resets all per-group state, then reads the group's tab-separated lines: name, labelled term,
	 * class. After each block it loads that block's name's burst years. A missing file is logged
	 * and the group stays empty.
	 */
	private static void initialize(String group) {

		Evaluate.bursts = new HashMap<String, ArrayList<String>>();
		correct_bursts = new HashMap<String, Boolean>();
		syn_class0 = new HashMap<String, Set<String>>();
		syn_class1 = new HashMap<String, Set<String>>();
		syn_class2 = new HashMap<String, Set<String>>();

		group_precision_class = new ArrayList<Double>(3);
		group_precision_class.add(0.0d);
		group_precision_class.add(0.0d);
		group_precision_class.add(0.0d);
		group_precision = 0.0;

		group_recall_class = new ArrayList<Double>(3);
		group_recall_class.add(0.0d);
		group_recall_class.add(0.0d);
		group_recall_class.add(0.0d);
		group_recall = 0.0;

		try {

			BufferedReader br = new BufferedReader(new FileReader(loc_evaluations + sep + group));

			String line = "";

			while (line != null) {

				line = br.readLine();

				String name = "";

				// a block of lines belonging to one name ends with a short or empty line
				while (line != null && line.length() > 3) {

					String[] l = line.split("\t");

					name = getSynonymFromString(l[0]);

					// Spaces become underscores first, so "a b [c]" becomes "a_b_[c]" and
					// getSynonymFromString cuts it to "a_b".
					String synonym = getSynonymFromString(l[1].replace(" ", "_"));

					log.debug(line);

					String eval_class = l[2];

					update(eval_class, name, synonym);

					line = br.readLine();

				}

				// A block without any long line leaves name empty, so no burst lookup follows,
				// e.g. for consecutive blank lines.
				if (!name.isEmpty())
					getBursts(name);
			}

		} catch (FileNotFoundException e) {
			log.info("File could not be found: " + loc_evaluations + sep + group);
		} catch (IOException e) {
			log.info("Could not read from: " + loc_evaluations + sep + group);
			e.printStackTrace();
		}

		// Stored even when the file could not be read, so main later finds an entry for every
		// group.
		class_2_forGroups.put(group, syn_class2);

	}

	/**
	 * Cuts from the character before the first "[", trims, and turns spaces into underscores; "["
	 * at position 0 makes substring throw.
	 */
	public static String getSynonymFromString(String synonym) {

		String syn = synonym;

		if (syn.contains("["))
			syn = syn.substring(0, syn.indexOf("[") - 1);

		syn = syn.trim();

		syn = syn.replace(" ", "_");

		return syn;
	}

	/**
	 * Reads name.csv, asking mergeTerms.getFrequencies first when it cannot be read. The header
	 * row is skipped, and rows are keyed by their last ';' column as a number, so rows with equal
	 * weight overwrite each other. The years of the top Properties.maxNoBursts rows are kept.
	 * Returns false and stores an empty list on failure.
	 */
	private static boolean getBursts(String name) {

		TreeMap<Double, String[]> temp_bursts = new TreeMap<Double, String[]>();
		File f = new File(loc_bursts + sep + name.toLowerCase() + ".csv");

		try {

			if (!f.canRead())
				mergeTerms.getFrequencies(name.toLowerCase(), new HashMap<String, ArrayList<Double>>());

			BufferedReader br = new BufferedReader(new FileReader(f));

			String line = br.readLine();
			line = br.readLine();

			while (line != null) {

				String[] l = line.split(";");

				temp_bursts.put(Double.parseDouble(l[l.length - 1]), l);

				line = br.readLine();

			}

			ArrayList<String> burst_years = new ArrayList<String>();
			Set<String> burst_years_set = new HashSet<String>();
			int counter = 1;

			for (Double d : temp_bursts.descendingKeySet()) {

				if (counter > Properties.maxNoBursts)
					break;

				String startYear = temp_bursts.get(d)[1].trim().substring(0, 4);
				String endYear = temp_bursts.get(d)[2].trim().substring(0, 4);
				// Example: start 1985 and end 1990 keep only "1990"; the set drops repeats across
				// rows.
				if (Integer.parseInt(startYear) >= 1987 && Integer.parseInt(startYear) <= 2007)
					burst_years_set.add(startYear);

				if (Integer.parseInt(endYear) >= 1987 && Integer.parseInt(endYear) <= 2007)
					burst_years_set.add(endYear);

				counter++;
			}

			burst_years.addAll(burst_years_set);

			bursts.put(name, burst_years);

			log.debug(burst_years);

			return true;

		} catch (FileNotFoundException e) {
			log.info("could not find file " + loc_bursts + sep + name.toLowerCase() + ".csv" + " " + e);
		} catch (IOException e) {
			log.info("could not read " + loc_bursts + sep + name.toLowerCase() + ".csv" + " " + e);
		}
		log.info("returning empty instead ");
		bursts.put(name, new ArrayList<String>());
		return false;
	}

	/**
	 * Reads Properties.trueBursts as term;date lines and adds each in-range year once under the
	 * term with spaces as underscores. A term-only line stores an empty list under the term as
	 * written. If the file fails, the map passed in is returned unchanged.
	 */
	public static Map<String, ArrayList<String>> getTrueBursts(Map<String, ArrayList<String>> correct_burst_years) {

		try {

			BufferedReader br = new BufferedReader(new FileReader(Properties.trueBursts));

			String line = br.readLine();

			while (line != null) {

				String[] l = line.split(";");

				String term = l[0].replace(" ", "_");
				ArrayList<String> old = correct_burst_years.get(term);

				if (l.length == 1) {
					correct_burst_years.put(l[0], new ArrayList<String>());
				} else {
					String year = l[1].substring(0, 4);

					if (old != null) {
						if (!old.contains(year) && Integer.parseInt(year) <= 2007 && Integer.parseInt(year) >= 1987) {
							old.add(year);
							correct_burst_years.put(term, old);
						}
					} else {
						ArrayList<String> burst = new ArrayList<String>();
						if (Integer.parseInt(year) <= 2007 && Integer.parseInt(year) >= 1987)
							burst.add(year);

						correct_burst_years.put(term, burst);
					}
				}
				line = br.readLine();

			}

			log.debug(bursts);

			return correct_burst_years;

		} catch (FileNotFoundException e) {
			log.info("could not find file " + Properties.trueBursts + e);
		} catch (IOException e) {
			log.info("could not read " + Properties.trueBursts);
		}
		log.info("returning empty instead ");

		return correct_burst_years;
	}

	/**
	 * Adds the term to the name's set for the given class; class strings other than "0", "1" and
	 * "2" are ignored.
	 */
	private static void update(String eval_class, String name, String synonym) {

		Map<String, Set<String>> synClass = null;
		if (eval_class.equals("0"))
			synClass = syn_class0;
		else if (eval_class.equals("1"))
			synClass = syn_class1;
		else if (eval_class.equals("2"))
			synClass = syn_class2;

		if (synClass != null) {
			Set<String> set = new HashSet<String>();
			set.add(synonym);
			// A fresh singleton goes in first; if a set already existed, the term is added to it
			// and that set goes back in, so earlier terms are kept.
			Set<String> old_set = synClass.put(name, set);
			if (old_set != null) {
				old_set.add(synonym);
				synClass.put(name, old_set);
			}
		}

	}
}
