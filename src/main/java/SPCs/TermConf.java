/*
 * Pairs a term with a Double confidence and orders such pairs by descending confidence, placing
 * null confidences last.
 */
package SPCs;

public class TermConf implements Comparable{
	
	private String term;
	private Double conf;

	public TermConf(String term, Double conf){
		this.term = term;
		this.conf = conf;
	}

	public String toString(){
		if (conf!=null){
		String c = conf.toString();
		
		// Keeps the first four characters of the decimal string, e.g. 0.71923 prints as "0.71".
		if(c.length()>4)
			return term+" "+conf.toString().substring(0, 4);
		else
			return term+" "+conf.toString();
		}else 
		return term+" null";
	}

	public Double getConf() {
		return conf;
	}
	public String getTerm() {
		return term;
	}
	public void setConf(Double curvature) {
		this.conf = curvature;
	}

	@Override
	public int compareTo(Object o) {
		// A null confidence sorts after a non-null one: a null on the other side returns -1,
		// placing this one first.
		if( ((TermConf)o).getConf()==null || conf==null){
			if( ((TermConf)o).getConf()==null && conf==null){
				return 0;
			}else	if( ((TermConf)o).getConf() ==null){
				return -1;
			}else	if( conf ==null){
				return 1;
			}
		}


		// Equal confidences with different terms return 1 whatever the order, so they never
		// compare equal and a TreeSet keeps both.
		if (((TermConf)o).getConf().compareTo(getConf())==0){
			if (((TermConf)o).getTerm().compareTo(getTerm())==0){
				return 0;
			}else
				return 1;
		}
		return ((TermConf)o).getConf().compareTo(getConf());
	}

}
