package util;

import find.mergeTerms;

import java.util.ArrayList;
import java.util.HashMap;

import org.apache.log4j.Logger;

/**
 * Agreement measures between two series that must have the same length.
 */
public class Correlation {
	
	private static Logger log = Logger.getLogger(Correlation.class);
	
	public static void main(String[] args) {
		ArrayList<Double> fr1 = mergeTerms.getFrequencies("Hillary_Clinton", new HashMap<String, ArrayList<Double>>());
		ArrayList<Double> fr2 = mergeTerms.getFrequencies("Slovakia", new HashMap<String, ArrayList<Double>>());
		ArrayList<Double> taus = corrKendall(fr1,fr2);
		Double tau = taus.get(0);
		System.out.println(tau);
		tau = taus.get(1);
		System.out.println(tau);
		taus = corrKendallInv(fr1,fr2);
		tau = taus.get(0);
		System.out.println(tau);
		tau = taus.get(1);
		System.out.println(tau);
		
		log.info(fr1);
		fr1 = Correlation.smooth(fr1);
		log.info(fr1);
		log.info(fr2);
		fr2 = Correlation.smooth(fr2);
		log.info(fr2);
	}

	//Single corr.
	public static double corr(ArrayList<Double> a, ArrayList<Double> b){
		if (b.size()!=a.size()) throw new RuntimeException("Arrays not  equal");
		
		double cov = Correlation.cov(a, b);
		double stdX = stdDev(b);
		double stdY = stdDev(a);
		
		// A constant series has zero spread, so 0.0 is returned instead of dividing by zero.
		if (stdY != 0 && stdX != 0) {
			double corr = (cov / (stdX * stdY));
			return Math.abs(corr);
		}
		else { return 0.0; }		
	}
	
	//Single cov.
	public static double cov(ArrayList<Double> a, ArrayList<Double> b){
		if (b.size()!=a.size()) throw new RuntimeException("Arrays not  equal");
		double theSum = 0.0;
		double meanX = mean(b);
		double meanY = mean(a);
		for (int i=0;i<b.size();i++) {
			// The absolute value of each product means deviations never cancel out.
			theSum += Math.abs((b.get(i)-meanX)*(a.get(i)-meanY));
		}
		double cov = theSum*theSum;

		return Math.abs(cov);
	
	}
	
	
	
	//Single tau a
	public static ArrayList<Double> corrKendall(ArrayList<Double> a, ArrayList<Double> b) {
		if (b.size()!=a.size()) throw new RuntimeException("Arrays not  equal");
		
		int size = b.size()+1;
		int nonZero = size;
        int concordant = 0;
        ArrayList<Double> aDiffs = new ArrayList<Double>();
        ArrayList<Double> bDiffs = new ArrayList<Double>();
        ArrayList<Double> concordantS = new ArrayList<Double>();
        for (int i = 0; i < size-2; i++) {
            double aDiff = (a.get(i)- a.get(i+1));
            aDiffs.add(aDiff);
            double bDiff = (b.get(i)- b.get(i+1));
            bDiffs.add(bDiff);
            if ((aDiff < 0) && (bDiff < 0)) {
               concordant += 1;
            } else if ((aDiff > 0) && (bDiff > 0)) {
               concordant += 1;
            } else if ((aDiff == 0) || (bDiff == 0)) {
               nonZero -= 1;
            }
            concordantS.add((double)concordant / (size + 1));
         }
        
        ArrayList<Double> taus = new ArrayList<Double>();
         taus.add((double) (concordant) / (size));
         taus.add((double) (concordant) / (nonZero));
         return taus;
	}
	
	//Single tau b inv
	public static ArrayList<Double> corrKendallInv(ArrayList<Double> a, ArrayList<Double> b) {
		if (b.size()!=a.size()) throw new RuntimeException("Arrays not  equal");
		
		int size = b.size()+1;
		int nonZero = size;
        int concordant = 0;
        ArrayList<Double> aDiffs = new ArrayList<Double>();
        ArrayList<Double> bDiffs = new ArrayList<Double>();
        ArrayList<Double> concordantS = new ArrayList<Double>();
        for (int i = 0; i < size-2; i++) {
            double aDiff = (a.get(i)- a.get(i+1));
            aDiffs.add(aDiff);
            double bDiff = (b.get(i)- b.get(i+1));
            bDiffs.add(bDiff);
            if ((aDiff < 0) && (bDiff > 0)) {
               concordant += 1;
            } else if ((aDiff > 0) && (bDiff < 0)) {
               concordant += 1;
            } else if ((aDiff == 0) || (bDiff == 0)) {
               nonZero -= 1;
            }
            concordantS.add((double)concordant / (size + 1));
         }
        
        ArrayList<Double> taus = new ArrayList<Double>();
         taus.add((double) (concordant) / (size));
         taus.add((double) (concordant) / (nonZero));
         return taus;
	}

	// Smooth the noisy
	public static ArrayList<Double> smooth(ArrayList<Double> a){
		
		ArrayList<Double> smooth = new ArrayList<Double>();
		smooth.add((a.get(0) + a.get(1) + a.get(2) + a.get(3)+ a.get(4))/5);
		for (int i=1;i<(a.size()-4); i++) {
			smooth.add((a.get(i-1) +a.get(i) + a.get(i+1)
			+a.get(i+2) + a.get(i+3))/5);
		}
		smooth.add((a.get(a.size()-4) + a.get(a.size()-3) + a.get(a.size()-2)
		+a.get(a.size()-1))/4);
		smooth.add((a.get(a.size()-3) + a.get(a.size()-2) + a.get(a.size()-1))/3);
		smooth.add((a.get(a.size()-2) + a.get(a.size()-1))/2);
		smooth.add(a.get(a.size()-1));
		if (a.size()!=smooth.size()) throw new RuntimeException("Arrays not  equal");
		return smooth;
		
	}
	
	/**
	 * An empty list gives NaN.
	 */
	private static double mean(ArrayList<Double> p) {
		double theSum = 0.0;
		for (double i : p) {
			theSum = theSum + i;
		}
		return theSum/p.size();
	}
	
	//Sum of squared deviations from the mean
	private static double stdDev(ArrayList<Double> p) {
		double theVar = 0.0;
		double meanP = mean(p);
		for (double i : p){
			theVar = theVar + (i - meanP)*(i - meanP);
		}
		return theVar;
	}  

	public static double splitCorr(ArrayList<Double> fr_direct_syn, ArrayList<Double> fr_rep, Double thresh, int split){
		if (fr_rep.size()!=fr_direct_syn.size()) return 0.0;
		
		//Spilt it into parts and calc splitCorr
		int start = 0;
		int end = fr_rep.size();
		int period = 0;
		//Short series are split into periods of length one
		if (end-start > 6){
			// The integer division happens before Math.round, so 25 values split 4 ways give a
			// period of 6, and fewer values than splits a period of one. A split of 0 on more
			// than six values throws ArithmeticException.
			period = Math.max(1, Math.round((end-start)/split));
		}
		else{
			period = 1;
		}

		double corrTotal = 0.0;
		// Starting at 1 means the average also counts one extra slice: two slices at 0.8 give
		// 1.6/3.
		int denom = 1;
		int longestPeriod = 1;
		int tempLongPeriod = 1;
		for (int i=start; i<end; i+=period){
			//Otherwise excess elements taken into account.
			int endP = Math.min(i+period, fr_direct_syn.size());
			ArrayList<Double> a = new ArrayList<Double>(fr_rep.subList(i, endP));
			ArrayList<Double> b = new ArrayList<Double>(fr_direct_syn.subList(i, endP));
			double corr = corr(a, b);
			// Update the correlation if corr is larger than thresh
			if (corr>=thresh){
				denom++;
				corrTotal += corr;
				tempLongPeriod++;
			} else{
				corr = 0;
				longestPeriod = Math.max(longestPeriod, tempLongPeriod);
				tempLongPeriod = 1;
			}
		}
		if (denom==0) return 0.0;
		return Math.abs(corrTotal/denom);
	}
	
	/**
	 * Returns six comma-separated values: corr, cov, the two Kendall taus, their mean and their
	 * maximum. A length mismatch returns a first field that is not a number.
	 */
	public static String windowCorr(ArrayList<Double> fr_t1, ArrayList<Double> fr_t2, int windowSize, int changeperiod){
		if (fr_t1.size()!=fr_t2.size()) return "x.0, 0.0, 0.0, 0.0, 0.0, 0.0"; //To indicate error return over 1.0
		int start = 0;
		//changeperiod is the period that anomaly starts
		start = (changeperiod-1986)*12;
		int end = fr_t1.size();
		int endP = end;
		
		if (changeperiod <= 0){
			//All the period
			start = 0;
			endP = end;
		} 
		// Change period lies before the start of the series
		else if (start < 0) {
			start = 0;
		} 
		// Change period lies after the end of the series, all zeroes.
		else if (start >= end) {
			return "0.0, 0.0, 0.0, 0.0, 0.0, 0.0";
		}
		
		//If windowSize is 0 then the window is the 12 periods from start.
		if (windowSize==0 && changeperiod == 0) {
			start = 0;
			endP = end;
		} else if (windowSize==0) {
			endP = Math.min(start+12, end);
		}
		//If windowSize is negative then the window ends at start.
		else if (windowSize <0) {
			// Negative window: start 48 with windowSize -24 gives the slice 24 to 48.
			endP = Math.min(start, end);
			start = Math.max(start+windowSize, 0);
		}
		//If windowSize is positive then the window begins 12 periods after start.
		else {
			// Positive window: start 48 with windowSize 24 gives the slice 60 to 84.
			start = Math.min(start+12, end);
			endP = Math.min(end, start+windowSize);
		}
		ArrayList<Double> a = new ArrayList<Double>(fr_t1.subList(start, endP));
		ArrayList<Double> b = new ArrayList<Double>(fr_t2.subList(start, endP));
		
		String t = "";

		double corr = Correlation.corr(a,b);
		
		t+=corr+",";
		double cov = Correlation.cov(a,b);
		t+=cov+",";
		ArrayList<Double> kendalls = Correlation.corrKendall(a,b);
		t +=kendalls.get(0)+","+kendalls.get(1)+",";
		Double d= (corr+cov+kendalls.get(0)+kendalls.get(1))/4; 
		t+=d+",";
		d=Math.max(corr,cov);
		d = Math.max(d,kendalls.get(0));
		d = Math.max(d,kendalls.get(1));
		t+=d;

		return t;
		
	}

}
