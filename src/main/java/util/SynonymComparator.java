package util;


import java.util.Comparator;

public class SynonymComparator {

    /**
     * This orders by the number of "_"-separated parts, fewest first, so "new_york" (2 parts)
     * sorts after "york" (1 part). Strings with as many parts are in String order, so only
     * identical strings compare as 0.
     */
    public static class SynonymCompRepr implements Comparator<String> {

        @Override
        public int compare(String a, String b) {
            if (a.equals(b)) {
                return 0;
            } else {
                Integer first = a.split("_").length;
                Integer second = b.split("_").length;
                if (first.equals(second)) //if they have the same number of parts, order them as strings
                {
                    return a.compareTo(b);
                } else //otherwise the one with fewer parts comes first
                {
                    return first.compareTo(second);
                }
            }
        }
    }

    /**
     * This orders by score, largest first, and equal scores by representative.
     */
    public static class SynonymCompScore implements Comparator<Synonyms> {
        @Override
        public int compare(Synonyms a, Synonyms b) {
            Double first = a.getScore();
            Double second = b.getScore();
            if (first.equals(second)) //if they are equal, order them by representative
            {
                return a.getrepresentative().compareTo(b.getrepresentative());
            } else //otherwise return the one with the largest score
            {
                return -1 * first.compareTo(second);
            }
        }
    }

    /**
     * Terms are ordered by curvature, largest first, and equal curvatures by term without regard
     * to case. Terms that differ only by case and have the same curvature compare as 0, so a
     * sorted set keeps just one of them.
     */
    public static class TermCompDictFreq implements Comparator<TermCurvature> {
        @Override
        public int compare(TermCurvature a, TermCurvature b) {
            if (a.equals(b)) {
                return 0;
            } else {
                Double first = a.getCurvature();
                Double second = b.getCurvature();
                if (first.equals(second)) //if they have the same curvature, order them by term; equal strings with different case are equal
                {
                    return a.getTerm().compareToIgnoreCase(b.getTerm());
                } else //otherwise return the one with the largest curvature
                {
                    return -1 * first.compareTo(second);
                }
            }
        }
    }
}
