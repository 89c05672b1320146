package util;

import CoOccurrence.CoOccurrence_2;

import java.util.Comparator;

public class CoOccurrenceComparator {

	public static class CoOcurCompFreq implements Comparator<CoOccurrence_2> {
		
	    @Override
	    public int compare(CoOccurrence_2 a, CoOccurrence_2 b) {
	    	Double first = a.getFrequency();
	    	Double second = b.getFrequency();
	    	// equal frequencies are ordered by the pair's terms, so distinct pairs are all kept
	    	if (first.equals(second)) { return (a.getFirst()+" "+a.getSecond()).compareTo(b.getFirst()+" "+b.getSecond());}
	    	return second.compareTo(first);
		}
	}
}
