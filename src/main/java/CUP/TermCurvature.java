/*
 * Pairs a term's text with its curvature; toString cuts the curvature to four characters (0.123456
 * prints as 0.12), and compareTo orders highest curvature first.
 */
package CUP;

public class TermCurvature implements Comparable{	
		private String term;
		private Double curvature;
		public TermCurvature(Term t, Double c){
			term=t.getTerm();
			curvature=c;
		}
		public String toString(){
			if(curvature!=null){
				String c=curvature.toString();
				if(c.length()>4)
					return term+" "+curvature.toString().substring(0,4);
				else
					return term+" "+curvature.toString();
			}
			else{
				return term+" "+"null";
			}
		}
		public Double getCurvature(){
			return curvature;
		}
		public String getTerm(){
			return term;
		}
		public int compareTo(Object o){
			// Null curvatures sort after every number and two nulls compare equal, so a null never
			// reaches the Double comparison below.
			if(((TermCurvature) o).getCurvature()==null || this.curvature==null ){
				if(((TermCurvature) o).getCurvature()==null && this.curvature==null)
					return 0;
				else if(((TermCurvature) o).getCurvature()==null)
					 return -1;
				else if(this.curvature==null)
					 return 1;
			}
		     return ((TermCurvature) o).getCurvature().compareTo(this.getCurvature());
		}
	}
