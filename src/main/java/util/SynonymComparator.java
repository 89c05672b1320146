package util;


import java.util.Comparator;

public class SynonymComparator {

    /**
     * This orders by the number of "_"-separated parts, fewest first, so "new_york" (2 parts)
     * sorts after "york" (1 part). Only identical strings compare as 0.
     */
    public static class SynonymCompRepr implements Comparator<String> {

        @Override
        public int compare(String a, String b) {
            if (a.equals(b)) {
                return 0;
            } else {
                Integer first = a.split("_").length;
                Integer second = b.split("_").length;
                if (first.equals(second)) //if they have the same number of parts, never report them as equal
                {
                    return -1;
                } else //otherwise the one with fewer parts comes first
                {
                    return first.compareTo(second);
                }
            }
        }
    }

    /**
     * This orders by score, largest first.
     */
    public static class SynonymCompScore implements Comparator<Synonyms> {
        @Override
        public int compare(Synonyms a, Synonyms b) {
            Double first = a.getScore();
            Double second = b.getScore();
            if (first.equals(second)) //if they are equal, never report them as equal
            {
                return -1;
            } else //otherwise return the one with the largest score
            {
                return -1 * first.compareTo(second);
            }
        }
    }

    /**
     * Terms that differ only by case compare as 0, so a sorted set keeps just one of them. Other
     * terms are ordered by curvature, largest first.
     */
    public static class TermCompDictFreq implements Comparator<TermCurvature> {
        @Override
        public int compare(TermCurvature a, TermCurvature b) {
            if (a.equals(b)) {
                return 0;
            } else if (a.getTerm().equalsIgnoreCase(b.getTerm())) { //not to allow equal strings with different case
                return 0;
            } else {
                Double first = a.getCurvature();
                Double second = b.getCurvature();
                if (first.equals(second)) //if they have the same curvature, never report them as equal
                {
                    return -1;
                } else //otherwise return the one with the largest curvature
                {
                    return -1 * first.compareTo(second);
                }
            }
        }
    }
}
