/*
 * Wraps a term string, trimmed on construction, with equality by text and a hash cached whenever
 * the text is set; setTerm stores its text untrimmed.
 */
package util;

public class Term{

	private	String	term;

	private int hashCode;
	
	public Term() {
		term = null;
	}

	public Term(String line) {
		term = line.trim();
		hashCode = term.hashCode();
	}

	@Override
	public boolean equals(Object o){
		if (o instanceof Term && this.getTerm().equals(((Term)o).getTerm()))
			return true;
		return false;
	}
	public int getLength() {
		return term.length();
	}
	public String getTerm() {
		return term;
	}
	

	@Override
	public int hashCode(){
		return hashCode;
	}

	public void setTerm(String line) {
		term = line;
		hashCode = line.hashCode();
	}

	@Override
	public String toString() {
		return term;
	}

}
