/*
 * Computes similarity scores between the term sets of two clusters, and between two lines of
 * whitespace-separated term and curvature pairs. clusterSim uses exact term overlap, unitSim adds
 * prefix and suffix matches between unmatched terms, and unitSemSim adds WordNet LIN scores
 * through WS4J. In the first two, null term maps or two empty maps give 0.0. Near-containment of
 * one set in the other gives 1.0, or the passed threshold when the larger set is over twice the
 * smaller. Otherwise they return a ratio of shared terms. All methods are static and keep no
 * state.
 */
package util;

import edu.cmu.lti.ws4j.WS4J;

import java.util.HashSet;
import java.util.Set;
import java.util.StringTokenizer;

public class Similarity {

    /**
     * Only the key sets of the term maps are compared; the map values play no part in any score
     * here.
     */
    public static double clusterSim(Cluster c, Cluster d, double thresh) {
        HashSet<Term> cSet = new HashSet<>();
        HashSet<Term> dSet = new HashSet<>();

        if (c.getTermset() != null && d.getTermset() != null) {
            if (c.getTermset().size() != 0 || d.getTermset().size() != 0) { //if at least one of the clusters is not empty
                cSet.addAll(c.getTermset().keySet());
                dSet.addAll(d.getTermset().keySet());
                int intersection = 0;
                for (Term term : cSet) {
                    intersection = dSet.contains(term) ? ++intersection : intersection;
                }

                // When all but at most one term of c is in d, c counts as contained. Example: c
                // has 4 terms, d has 10, 3 shared: 3 >= 3 and 10 > 8, so thresh is returned; with
                // d of 6 terms it would be 1.0. An empty c passes this test trivially, since 0 >=
                // -1.
                if (intersection >= cSet.size() - 1) {
                    if (dSet.size() > cSet.size() * 2) {
                        return thresh;
                    } else {
                        return  1.0;
                    }
                }

                if (intersection >= dSet.size() - 1) {
                    if (cSet.size() > dSet.size() * 2) {
                        return thresh;
                    } else {
                        return 1.0;
                    }
                }

                // Example: c has 10 terms, d has 8, 6 shared: neither containment test holds (6 <
                // 9, 6 < 7), but 6 >= round(6.0), so 6 / 10 = 0.6 is returned; the ratio divides
                // by the size of the set not used in the test.
                if (intersection >= Math.round(0.75 * dSet.size())) {//if maximum 25% of the terms differ
                    return (double) intersection / cSet.size();
                }

                if (intersection >= Math.round(0.75 * cSet.size())) {//if maximum 25% of the terms differ
                    return (double) intersection / dSet.size();
                }

                int union = cSet.size() + dSet.size() - intersection;
                return (double) intersection / (double) union;

            }
        }

        return 0.0;
    }

    public static double unitSim(Cluster c, Cluster d, double evo_thresh) {
        HashSet<Term> cSet = new HashSet<>();
        HashSet<Term> dSet = new HashSet<>();

        if (c.getTermset() != null && d.getTermset() != null) {
            if (c.getTermset().size() != 0 || d.getTermset().size() != 0) { //if at least one of the clusters is not empty
                cSet.addAll(c.getTermset().keySet());
                dSet.addAll(d.getTermset().keySet());

                if(dSet.size() == 1 || cSet.size() == 1)//if (at least one of) the cluster/s size equal to 1
                    return 0.0; //don't match it automatically

                int intersection = 0;

                //check only the terms without direct match
                HashSet<Term> remainderD = new HashSet<>(dSet);
                HashSet<Term> remainderC = new HashSet<>(cSet);
                for (Term termc : cSet) {
                    if (dSet.contains(termc)) {
                        intersection++;
                        remainderD.remove(termc);
                        remainderC.remove(termc);
                    }
                }

                // Fewer than two exact matches give 0.0 before the looser prefix and suffix
                // matching is tried.
                if (intersection <= 1)
                    return 0.0;

                //count remaining terms where one term is a prefix or suffix of the other
                for (Term termc : remainderC) {
                    // Each leftover c term counts at most once, at the first d term it prefixes or
                    // suffixes, because of the break; d terms are not removed, so one d term can
                    // serve several c terms.
                    for (Term termd : remainderD) {
                        if (termc.getTerm().startsWith(termd.getTerm()) || termc.getTerm().endsWith(termd.getTerm())
                                || termd.getTerm().startsWith(termc.getTerm()) || termd.getTerm().endsWith(termc.getTerm())) {
                            intersection++;
                            break;
                        }
                    }
                }

                if (intersection <= 1)
                    return 0.0;

                int union = cSet.size() + dSet.size() - intersection;

                //cluster subset
                if (intersection >= Math.round(cSet.size() * 0.9)) {
                    // The 0.9 test rounds half up: for c of 5 terms, round(4.5) = 5, so all five
                    // must match, and if d then has 12 terms, 12 > 10 gives evo_thresh.
                    if (dSet.size() > cSet.size() * 2) {
                        return evo_thresh;
                    } else {
                        return 1.0;
                    }

                }

                //cluster subset
                if (intersection >= Math.round(dSet.size() * 0.9)) {
                    if (cSet.size() > dSet.size() * 2) {
                        return evo_thresh;
                    } else {
                        return 1.0;
                    }

                }

                return (double) intersection / (double) union;

            }
        }

        return 0.0;
    }

    /**
     * Each c term scores 1.0 on an exact match, otherwise its best LIN score against any d term.
     * The sum is averaged over the terms of c.
     */
    public static double unitSemSim(Cluster c, Cluster d, double evo_thresh) {
        HashSet<Term> cSet = new HashSet<>();
        HashSet<Term> dSet = new HashSet<>();

        if (c.getTermset() != null && d.getTermset() != null) {
            if (c.getTermset().size() != 0 || d.getTermset().size() != 0) { //if at least one of the clusters is not empty
                cSet.addAll(c.getTermset().keySet());
                dSet.addAll(d.getTermset().keySet());

                int intersection = 0;

                //check only the terms without direct match
                HashSet<Term> remainderD = new HashSet<>(dSet);
                HashSet<Term> remainderC = new HashSet<>(cSet);
                double sim;
                double totalsim = 0;
                for (Term termc : cSet) {
                    sim = 0.0;
                    for (Term termd : dSet) {
                        if (termc.equals(termd)) {
                            sim = 1.0;
                            intersection++;
                            remainderD.remove(termc);
                            remainderC.remove(termc);
                        } else {
                            // Unequal pairs contribute their LIN score, and only the highest over
                            // all d terms is kept for this c term.
                            sim = Math.max(sim, WS4J.runLIN(termc.getTerm(), termd.getTerm()));
                        }
                    }
                    totalsim += sim;
                }


                // Example: c of 3 terms, two exact matches and a best LIN of 0.4 for the third,
                // gives totalsim 2.4 and a result of 0.8; with only one exact match the result is
                // 0.0 whatever the LIN scores.
                if (intersection <= 1 || totalsim < 1.0)
                    return 0.0;

                return totalsim / cSet.size();

            }
        }

        return 0.0;
    }

    public static double curvsim(String c, String d, Double beta) {
        Set<String> cSet = new HashSet<>();
        Set<String> dSet = new HashSet<>();

        // The first two tokens are skipped, then tokens come in term and curvature pairs; "null"
        // curvatures are dropped. Example: "x y a 0.5 b 0.1" with beta 0.3 keeps {a}. A term
        // without a curvature makes nextToken throw NoSuchElementException.
        StringTokenizer it = new StringTokenizer(c, "\t ");
        it.nextToken(); it.nextToken();
        while (it.hasMoreTokens()) {
            String token = it.nextToken();
            String curv = it.nextToken();
            if (curv.equals("null"))
                continue;
            if (Double.parseDouble(curv) >= beta) {
                cSet.add(token);
            }
        }
        // This tokenizer splits on the default delimiters, which include newline, carriage return
        // and form feed as well as space and tab.
        it = new StringTokenizer(d);
        it.nextToken(); it.nextToken();
        while (it.hasMoreTokens()) {
            String token = it.nextToken();
            String curv = it.nextToken();
            if (curv.equals("null"))
                continue;
            if (Double.parseDouble(curv) >= beta) {
                dSet.add(token);
            }
        }

        Set<String> union = new HashSet<String>(cSet);
        Set<String> intersection = new HashSet<String>(cSet);
        union.addAll(dSet);
        intersection.retainAll(dSet);
        // Jaccard index of the two kept term sets.
        return (double) intersection.size() / union.size();
    }

}
