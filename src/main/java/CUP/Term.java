package CUP;

/**
 * Generic term of clustering. 
 */
public class Term {

	private int hashCode;
	private String term;
	
	/**
	 * Constructor
	 */
	public Term(){
		this.term = null;
	}
	
	/**
	 * Constructor
	 * @param line
	 */
	public Term(String line){
		// Trimmed, so " data" and "data" are equal terms.
		this.term = line.trim();
		// The hash is cached and must follow the text that equals compares, since Terms are
		// HashMap keys.
		this.hashCode = term.hashCode();
	}
	
	/**
	 * @param o
	 * @return true if o is a Term with the same text
	 */
	public boolean equals(Object o){		
		if (o instanceof Term && this.getTerm().equals(((Term)o).getTerm()))
			return true;
		else return false;
	}
	
	/**
	 * @return length of term
	 */
	public int getLength(){
		return this.term.length();
	}
	
	/**
	 * @return the term
	 */
	public String getTerm() {
		return term;
	}

	public int hashCode(){
		return hashCode;
	}

	/**
	 * @param line to set the term
	 */
	public void setTerm(String line) {
		// Not trimmed here. Changing the text of a Term already used as a map key leaves it under
		// its old hash.
		this.term = line;
		this.hashCode = line.hashCode();
	}
	
	/**
	 * @return term
	 */
	public String toString(){
		return term;
	}
	
}
